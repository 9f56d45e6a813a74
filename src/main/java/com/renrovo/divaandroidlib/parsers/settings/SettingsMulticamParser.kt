/*
 * Builds the multicam settings from the node's "parameter" children, each value looked up by name
 * with ParserUtils.getParamValue; videoListUrl is the one field whose absence drops the whole
 * model.
 */
package com.renrovo.divaandroidlib.parsers.settings

import com.renrovo.divaandroidlib.models.settings.SettingsMulticamModel
import com.renrovo.divaandroidlib.parsers.Parser
import com.renrovo.divaandroidlib.parsers.ParserUtils
import org.w3c.dom.Node

/** Returns null without a node or without a videoListUrl. */
internal class SettingsMulticamParser(private val node: Node?) : Parser<SettingsMulticamModel?> {

    override fun parse(): SettingsMulticamModel? {
        if (node == null) return null
        val parameters = ParserUtils.findIgnoreCaseAll(node, "parameter")
        val videoListUrl = ParserUtils.notEmpty(ParserUtils.getParamValue("videoListUrl", parameters)) ?: return null
        // The flags use Kotlin's nullable String.equals, so a missing value gives false and "TRUE"
        // or "True" gives true; a missing configurationFieldURL becomes an empty string.
        return SettingsMulticamModel(
                videoListUrl,
                ParserUtils.getParamValue("enable360Cameras", parameters).equals("true", true),
                ParserUtils.getParamValue("isVREnabledFor360video", parameters).equals("true", true),
                ParserUtils.getParamValue("configurationFieldURL", parameters) ?: "")
    }
}
