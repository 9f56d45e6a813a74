/*
 * Maps a feature type string from config to an enum constant.
 */
package com.renrovo.android.ottframework.core.api.reponses.config

enum class FeatureType(private val value: String) {
    FAVORITE_TEAM("d3:favcontent:team");

    companion object {
        @JvmField
        val KEY_FEATURE_TYPE = "type"

        /**
         * Scans all constants for an exact, case-sensitive match, so "d3:favcontent:team" gives
         * FAVORITE_TEAM and any other string gives null.
         */
        fun byType(type: String): FeatureType? {
            for (featureType in values())
                if (featureType.value == type)
                    return featureType
            return null
        }
    }
}
