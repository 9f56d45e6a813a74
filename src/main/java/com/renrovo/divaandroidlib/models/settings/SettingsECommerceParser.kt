/*
 * Builds a SettingsECommerceModel from the "parameter" children of an XML node, matching parameter
 * names without regard to case. A missing node gives the defaults. Absent values fall back to
 * empty strings, "shop" for the analytics tag, zero tolerance, and showing notifications once.
 */
package com.renrovo.divaandroidlib.models.settings

import com.renrovo.divaandroidlib.parsers.Parser
import com.renrovo.divaandroidlib.parsers.ParserUtils
import com.renrovo.divaandroidlib.parsers.notEmpty
import com.renrovo.divaandroidlib.utils.DurationParser.parseMillis
import org.w3c.dom.Node

class SettingsECommerceParser(private val node: Node?) : Parser<SettingsECommerceModel>{
    override fun parse(): SettingsECommerceModel {
        val settingsECommerceModel = SettingsECommerceModel()
        node?.also{
            val parameters = ParserUtils.findIgnoreCaseAll(it, "parameter")
            ParserUtils.getParamValue("tolerance", parameters)
            val feedUrl = ParserUtils.getParamValue("feedUrl", parameters) ?: ""
            val wordTag = ParserUtils.getParamValue("wordTag", parameters) ?: ""
            // A missing or empty analytics tag becomes "shop".
            val analyticsTag = ParserUtils.getParamValue("analyticsTag", parameters)?.let { it.takeIf { it.isNotEmpty() } }
                    ?: "shop"
            val iconUrl = ParserUtils.getParamValue("iconUrl", parameters) ?: ""
            // A tolerance that parseMillis cannot read becomes 0, which turns notifications off in
            // the model.
            val tolerance = parseMillis(ParserUtils.getParamValue("tolerance", parameters)) ?: 0L
            // String.toBoolean is true only for "true" in any case, so "yes" gives false. A
            // missing value, or one notEmpty maps to null, gives true.
            val showNotificationsOnce = ParserUtils.getParamValue("showNotificationsOnce", parameters).notEmpty()?.toBoolean() ?: true

            // This return exits parse itself from inside the inline also block.
            return settingsECommerceModel.copy(
                    feedUrl = feedUrl,
                    wordTag = wordTag,
                    analyticsTag = analyticsTag,
                    iconUrl = iconUrl,
                    tolerance = tolerance,
                    showNotificationsOnce = showNotificationsOnce)

        }

        return settingsECommerceModel
    }
}
