/*
 * Reads a chapters settings node's type and display parameters into SettingsChaptersModel. Values
 * are matched case-insensitively by upper-casing them, and the defaults TRIMMED and TIMELINE stay
 * for empty or unrecognised values. A null node gives null.
 */
package com.renrovo.divaandroidlib.parsers.settings

import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.models.settings.ChaptersDisplay
import com.renrovo.divaandroidlib.models.settings.ChaptersType
import com.renrovo.divaandroidlib.models.settings.SettingsChaptersModel
import com.renrovo.divaandroidlib.parsers.Parser
import com.renrovo.divaandroidlib.parsers.ParserUtils
import org.w3c.dom.Node

internal class SettingsChaptersParser(private val node: Node?) : Parser<SettingsChaptersModel?> {

    override fun parse(): SettingsChaptersModel? {
        var type = ChaptersType.TRIMMED
        var display = ChaptersDisplay.TIMELINE
        if (node == null)
            return null

        val parameterNodes = ParserUtils.findIgnoreCaseAll(node, "parameter")

        val typeParam = ParserUtils.getParamValue("type", parameterNodes)
        if (!Commons.Strings.isNullOrEmpty(typeParam)) {
            // TRIMMED is both the default and the only recognised type, so type ends as TRIMMED
            // whatever the parameter holds.
            when (typeParam!!.toUpperCase()) {
                "TRIMMED" -> {
                    type = ChaptersType.TRIMMED
                }
            }
        }

        val displayParam = ParserUtils.getParamValue("display", parameterNodes)
        if (!Commons.Strings.isNullOrEmpty(displayParam)) {
            // For example, "list" selects LIST, while an unrecognised word leaves TIMELINE.
            when (displayParam!!.toUpperCase()) {
                "TIMELINE" -> {
                    display = ChaptersDisplay.TIMELINE
                }
                "LIST" -> {
                    display = ChaptersDisplay.LIST
                }
            }
        }

        return SettingsChaptersModel(type, display)
    }

}
