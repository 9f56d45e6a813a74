/*
 * Builds an MRSSModel from one DOM node by reading its direct child elements, matching names
 * without regard to case. Translations are gathered first, then the model is built in one
 * constructor call. A missing id makes the whole result null. Other missing fields fall back to an
 * empty string, false or null.
 */
package com.renrovo.divaandroidlib.parsers

import com.renrovo.divaandroidlib.models.MRSSModel
import com.renrovo.divaandroidlib.models.Translation
import com.renrovo.divaandroidlib.models.VideoDataModel.Mode360
import com.renrovo.divaandroidlib.services.StringResolverService
import com.renrovo.divaandroidlib.utils.TimeAbsolute

import org.w3c.dom.Node

class MRSSParser(private val stringResolverService: StringResolverService, private val node: Node?) : Parser<MRSSModel?> {

    override fun parse(): MRSSModel? {
        if (node == null)
            return null

        val mrssModel: MRSSModel

        // getOrElse defaults to an empty string, so a missing mode360 child becomes "" and maps to
        // MONOSCOPIC. Only "updown360" in any casing, such as "UpDown360", selects UP_DOWN.
        val modeValue: String = ParserUtils.getOrElse(node, "mode360")!!
        val mode360: Mode360 = if (modeValue.toLowerCase() == "updown360") Mode360.UP_DOWN else Mode360.MONOSCOPIC

        val translations: MutableList<Translation> = mutableListOf()
        val node2Translations: Iterable<Node> = ParserUtils.findIgnoreCaseAll(node, "translations", "translation")
        // An entry is skipped if it lacks a languageCode attribute or a title child. The
        // description is optional and may be null.
        for (node2Translation: Node in node2Translations) {
            val languageCode: String = ParserUtils.getAttributeOrNull(node2Translation, "languageCode")
                    ?: continue
            val title: String = ParserUtils.getOrElse(node2Translation, "title", null)?.trim()
                    ?: continue
            val description: String? = ParserUtils.getOrElse(node2Translation, "description", null)?.trim()
            val translation = Translation(languageCode, title, description)
            translations.add(translation)
        }

        // The return inside the id argument leaves parse with null before any model is built.
        mrssModel = MRSSModel(
                id = ParserUtils.getOrElse(node, "id", null) ?: return null,
                title = ParserUtils.getOrElse(node, "title", null) ?: "",
                description = ParserUtils.getOrElse(node, "description", null) ?: "",
                label = ParserUtils.getOrElse(node, "label", null) ?: "",
                live = try {
                    // live stays null when the tag is absent. Any text other than "true", in any
                    // casing, gives false; is360 below also turns absence into false.
                    ParserUtils.getOrElse(node, "live", null)?.toBoolean()
                } catch (_: Exception) {
                    null
                },
                is360 = try {
                    ParserUtils.getOrElse(node, "is360", null)?.toBoolean()
                } catch (_: Exception) {
                    null
                } ?: false,
                mode360 = mode360,
                link = stringResolverService.resolve(ParserUtils.getOrElse(node, "link", null) ?: ""),
                videoImage = ParserUtils.getAttributeOrElse(ParserUtils.findIgnoreCase(node, "videoImage"), "url", null) ?: "",
                videoThumbnail = stringResolverService.resolve(ParserUtils.getAttributeOrElse(ParserUtils.findIgnoreCase(node, "videoThumbnail"), "url", null) ?: ""),
                pubDate = TimeAbsolute.parseUTCString(ParserUtils.getOrElse(node, "pubDate", null) ?: "", null),
                translations = translations
        )

        return mrssModel
    }

}
