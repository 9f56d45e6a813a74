/*
 * Turns an advertisement settings node into a SettingsAdvertisementModel. It reads each parameter
 * child through SettingsParameterParser and copies the recognised names into one model held by the
 * parser, and returns null when there is no node.
 */
package com.renrovo.divaandroidlib.parsers.settings

import com.renrovo.divaandroidlib.models.settings.SettingsAdvertisementModel
import com.renrovo.divaandroidlib.parsers.Parser
import com.renrovo.divaandroidlib.parsers.ParserUtils
import org.w3c.dom.Node

internal class SettingsAdvertisementParser(private val advertisementNode: Node?) : Parser<SettingsAdvertisementModel?> {

    /**
     * Each call to parse changes and returns this same instance rather than a fresh one, so a
     * later matching parameter overwrites an earlier one.
     */
    private val defaultSettingsAdvertisementModel = SettingsAdvertisementModel(null, true)

    override fun parse(): SettingsAdvertisementModel? {
        if (advertisementNode == null)
            return null

        val parameterNodes = ParserUtils.findIgnoreCaseAll(advertisementNode, "parameter")
        for (paramNode in parameterNodes) {
            val parameter = SettingsParameterParser(paramNode).parse()
            if ("adTemplatePath".equals(parameter.name, ignoreCase = true))
                defaultSettingsAdvertisementModel.adTemplatePath = parameter.value
            else if ("isBackButton".equals(parameter.name, ignoreCase = true))
                // Only an explicit false, in any letter case, turns the back button off; any other
                // value, null included, sets it to true.
                defaultSettingsAdvertisementModel.isBackButton = !"false".equals(parameter.value, ignoreCase = true)
        }
        return defaultSettingsAdvertisementModel
    }

}
