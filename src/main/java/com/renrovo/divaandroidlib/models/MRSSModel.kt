/*
 * Holds one media item's metadata, with a default for every field. withLocale returns a copy whose
 * title and description come from a matching entry in the translation list.
 */
package com.renrovo.divaandroidlib.models

import java.util.Date

data class MRSSModel
(
        val id : String       = "",
        val title: String     = "",
        val description: String = "",
        val label: String     = "",
        val live: Boolean?     = null,
        val is360 : Boolean = false,
        val mode360: VideoDataModel.Mode360 = VideoDataModel.Mode360.MONOSCOPIC,
        val link: String      = "",
        val videoImage: String?     = null,
        val videoThumbnail: String? = null,
        val pubDate: Date?    = null,
        val translations : List<Translation>     = emptyList()
) {
    fun withLocale(locale: String) : MRSSModel {
        // The locale match ignores case, so "EN" matches a translation coded "en", and only the
        // first match is used. With no match, the copy keeps the original title and description.
        val movieTranslation = this.translations.firstOrNull{it.languageCode.equals(locale, true)}
        val tranlationTitle = movieTranslation?.title ?: this.title
        val tranlationDescription = movieTranslation?.description ?: this.description
        return this.copy(title = tranlationTitle, description = tranlationDescription)
    }
}
