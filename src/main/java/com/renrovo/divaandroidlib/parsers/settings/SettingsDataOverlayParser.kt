/*
 * Reads a data overlay node's parameters into SettingsDataOverlayModel. The model is built only
 * when both folder URLs are present; otherwise, or when there is no node, the result is null.
 */
package com.renrovo.divaandroidlib.parsers.settings

import com.renrovo.divaandroidlib.models.settings.SettingsDataOverlayModel
import com.renrovo.divaandroidlib.parsers.Parser
import com.renrovo.divaandroidlib.parsers.ParserUtils
import org.w3c.dom.Node

internal class SettingsDataOverlayParser(private val node: Node?) : Parser<SettingsDataOverlayModel?> {
    override fun parse(): SettingsDataOverlayModel? {

        if (node == null)
            return null

        val parameterNodes = ParserUtils.findIgnoreCaseAll(node, "parameter")

        // A missing value defaults to true, so the overlay is enabled unless the parameter says
        // false.
        val contextualOverlayEnabled = ParserUtils.getParamValue("contextualOverlayEnabled", parameterNodes) ?: "true"

        val dataFolderUrl = ParserUtils.getParamValue("dataFolderUrl", parameterNodes)
        val renderingFolderUrl = ParserUtils.getParamValue("renderingFolderUrl", parameterNodes)
        // notEmpty makes an empty defaultTrack fall back to menu, whereas the folder URLs are used
        // even when empty.
        val defaultTrack = ParserUtils.notEmpty(ParserUtils.getParamValue("defaultTrack", parameterNodes)) ?: "menu"
        // Lower-casing means "FALSE" or "False" disables it, while any other text, such as "no",
        // leaves it enabled.
        val isContextualOverlayEnabled = contextualOverlayEnabled.toLowerCase() != "false"

        // Both URLs must be non-null; if either is missing, the whole data overlay is dropped
        // rather than partly built.
        if (dataFolderUrl != null && renderingFolderUrl != null ) {
            return SettingsDataOverlayModel(dataFolderUrl = dataFolderUrl,
                                            renderingFolderUrl = renderingFolderUrl,
                                            defaultTrack = defaultTrack,
                                            contextualOverlayEnabled = isContextualOverlayEnabled)
        }
        else
            return null
    }
}
