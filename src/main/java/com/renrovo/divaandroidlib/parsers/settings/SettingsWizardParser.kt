/*
 * Builds a SettingsWizardModel from an optional node's parameter children, reading autoOpen and
 * cookieName and logging the result. Invalid values fall back to the model's companion defaults,
 * and a null node gives null.
 */
package com.renrovo.divaandroidlib.parsers.settings

import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.models.settings.SettingsWizardModel
import com.renrovo.divaandroidlib.parsers.Parser
import com.renrovo.divaandroidlib.parsers.ParserUtils
import org.w3c.dom.Node

internal class SettingsWizardParser(private val node: Node?) : Parser<SettingsWizardModel?> {
    override fun parse(): SettingsWizardModel? {
        if (node == null) return null
        val parameters = ParserUtils.findIgnoreCaseAll(node, "parameter")

        var autoOpen = ParserUtils.getParamValue("autoOpen", parameters)
        // The match is exact and case-sensitive, so "TRUE" or "yes" take the default rather than
        // being parsed.
        if (autoOpen == null || autoOpen.isEmpty() || autoOpen != "false" && autoOpen != "true") autoOpen =
            SettingsWizardModel.defaultAutoOpen.toString()

        var cookieName = ParserUtils.getParamValue("cookieName", parameters)
        // A blank name is replaced, but a non-blank one is stored without trimming, so surrounding
        // spaces are kept.
        if (cookieName == null || cookieName.trim().isEmpty()) cookieName =
            SettingsWizardModel.defaultCookieName

        Logger.debug("[WizardParser] COMPLETED (autoOpen: '" + autoOpen.toBoolean() + "', cookieName: '" + cookieName + "')")
        return SettingsWizardModel(autoOpen.toBoolean(), cookieName)
    }
}
