/*
 * Reads an asset settings node's parameter children and copies overlayThumbnailUrl into a model
 * kept by the parser, returning null when there is no node.
 */
package com.renrovo.divaandroidlib.parsers.settings

import com.renrovo.divaandroidlib.models.settings.SettingsAssetModel
import com.renrovo.divaandroidlib.parsers.Parser
import com.renrovo.divaandroidlib.parsers.ParserUtils
import org.w3c.dom.Node

internal class SettingsAssetParser(private val assetNode: Node?) : Parser<SettingsAssetModel?> {

    /**
     * Every parse call on this instance changes and returns this one object, and a later matching
     * parameter overwrites an earlier one.
     */
    private val defaultSettingsAssetModel = SettingsAssetModel()

    override fun parse(): SettingsAssetModel? {
        if (assetNode == null)
            return null

        val parameterNodes = ParserUtils.findIgnoreCaseAll(assetNode, "parameter")
        for (paramNode in parameterNodes) {
            val parameter = SettingsParameterParser(paramNode).parse()
            if ("overlayThumbnailUrl".equals(parameter.name, ignoreCase = true))
                defaultSettingsAssetModel.overlayThumbnailUrl = parameter.value
        }
        return defaultSettingsAssetModel
    }

}
