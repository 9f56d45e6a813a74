/*
 * Describes one audio track and picks its label, preferring a display name over a translation of
 * its value.
 */
package com.renrovo.divaandroidlib.models

import com.renrovo.divaandroidlib.services.VocabularyService

data class AudioTrack(val id: String, val lang: String, val enabled: Boolean, val displayName: String, val value: String) {
    /**
     * An empty displayName falls back to the vocabulary translation of value; any non-empty name
     * is returned unchanged.
     */
    fun localizedName(vocabularyService: VocabularyService) : String {
        return if (displayName.isEmpty()) {
            vocabularyService.getTranslation(value)
        } else {
            displayName
        }
    }
}
