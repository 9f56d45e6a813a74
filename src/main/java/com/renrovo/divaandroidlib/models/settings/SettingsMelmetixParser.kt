/*
 * Reads an optional settings node into a SettingsMelmetixModel. It collects the node's parameter
 * children case-insensitively and takes the clientId parameter; a missing clientId becomes an
 * empty string.
 */
package com.renrovo.divaandroidlib.models.settings

import com.renrovo.divaandroidlib.parsers.Parser
import com.renrovo.divaandroidlib.parsers.ParserUtils
import org.w3c.dom.Node

/** Returns null without a node; otherwise the MelmeTix client id. */
internal class SettingsMelmetixParser(private val node: Node?) : Parser<SettingsMelmetixModel?> {

    override fun parse(): SettingsMelmetixModel? {
        if (node == null) return null
        val parameters = ParserUtils.findIgnoreCaseAll(node, "parameter")
        return SettingsMelmetixModel(ParserUtils.getParamValue("clientId", parameters) ?: "")
    }
}
