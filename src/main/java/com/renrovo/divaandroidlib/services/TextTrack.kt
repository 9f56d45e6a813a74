/*
 * Represents subtitle tracks as id and language pairs, built from player formats or from JSON.
 * Comparisons rely on an empty disabled constant and a fixed CEA-608 constant. Display names come
 * from vocabulary keys derived from the id.
 */
package com.renrovo.divaandroidlib.services

import android.annotation.SuppressLint

import com.renrovo.android.exoplayer2.Format as ExoFormat

import org.json.JSONObject

data class TextTrack(
        val id: String,
        val language: String
) {
    companion object {

        val disabled = TextTrack(id = "", language = "")

        fun displayName(track: TextTrack, vocabulary: VocabularyService): String {
            return when (track) {
                // Data class equality compares values, so any track with an empty id and language
                // shows the disabled text; others use diva_cc_ plus the id, e.g. diva_cc_en.
                disabled -> vocabulary.getTranslation("diva_cc_disabled")
                else -> vocabulary.getTranslation("diva_cc_${track.id}")
            }
        }

        val cc608Track: TextTrack = TextTrack(id = "d3608", language = "d3608")

        @SuppressLint("DefaultLocale")
        fun fromExoFormats(formats: List<ExoFormat>): List<TextTrack> {
            // Set once any WebVTT format is seen; then every CEA-608 entry is filtered out, so
            // [608, vtt en] gives only the en track.
            var mustRemove608 = false
            return formats.mapNotNull {
                // Lowercased so matching ignores case; a missing mime type or any other type maps
                // to null and is dropped.
                when (it.sampleMimeType?.toLowerCase()) {
                    "application/cea-608" -> cc608Track
                    "text/vtt" -> {
                        mustRemove608 = true
                        TextTrack(id = it.label ?: "", language = it.language ?: "")
                    }
                    else -> null
                }
            }.run { if (mustRemove608) this.filter { it != cc608Track } else this }
        }

        fun fromJSON(json: JSONObject): TextTrack? {
            val id = json.optString("id")
            val language = json.optString("language")
            // optString gives an empty string for absent keys, so JSON lacking either field
            // returns null.
            val validId = id.length > 0
            val validLanguage = language.length > 0
            return when {
                validId && validLanguage -> TextTrack(
                        id = id,
                        language = language
                )
                else -> null
            }
        }
    }
}
