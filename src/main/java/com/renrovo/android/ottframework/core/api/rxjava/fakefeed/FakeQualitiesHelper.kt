/*
 * Stores a list of quality choices in a string extension map and reads it back. Labels and numeric
 * values go under two keys as comma-joined text. Reading splits both texts and pairs the pieces by
 * position.
 */
package com.renrovo.android.ottframework.core.api.rxjava.fakefeed

import com.renrovo.android.ottframework.core.api.reponses.config.QualitySelection

class FakeQualitiesHelper{

    companion object {
        const val QUALITY_LABELS = "qualities_labels"
        const val QUALITY_VALUES = "qualities_values"
        const val SELECTED_QUALITY_LABEL = "selected_quality_label"
        const val SELECTED_QUALITY_VALUE = "selected_quality_value"

        const val DEFAULT_BITRATE = 1000
    }

    private fun getLabels(qualities:List<QualitySelection>):String{
        return qualities.joinToString(",") { it.label }
    }

    private fun getValues(qualities:List<QualitySelection>):String{
        return qualities.joinToString(",") { it.quality.toString() }
    }

    fun getQualitiesFromExtensions(extensions: Map<String, String>?): List<QualitySelection>{
        if(extensions == null)
            return emptyList()
        val qualitiesLabels = extensions[QUALITY_LABELS]
        val qualitiesValues = extensions[QUALITY_VALUES]
        // Both keys must be present; if either is missing, the result is an empty list.
        if(qualitiesLabels != null && qualitiesValues != null)
        {
            val labels = qualitiesLabels.split(',')
            val values = qualitiesValues.split(',')
            // zip stops at the shorter list, so values 500,1000,2000 with labels Low,High give
            // only two selections: 500 with Low and 1000 with High.
            return values.zip(labels){ value, label ->
                QualitySelection().apply {
                    this.label = label
                    // A piece that is not an integer, such as an empty one, falls back to
                    // DEFAULT_BITRATE, so 1000.
                    this.quality = value.toIntOrNull() ?: DEFAULT_BITRATE
                }
            }
        }else
            return emptyList()
    }

    /**
     * An empty list stores two empty strings, which getQualitiesFromExtensions reads back as one
     * selection with an empty label and quality 1000.
     */
    fun addQualities(extensions:Map<String,String>?, qualities:List<QualitySelection>):Map<String, String> {
        val qualityData = mapOf(
                QUALITY_LABELS to getLabels(qualities),
                QUALITY_VALUES to getValues(qualities))
        // With a null map only the two quality keys are returned; otherwise they are added and
        // replace any existing values under the same keys.
        return extensions?.plus(qualityData) ?: qualityData
    }
}
