/*
 * Reads the highlights-mode settings node into a SettingsHighlightsModeModel, or returns null
 * without a node. Each of the four filter parameters becomes an array of comma-separated entries.
 * Names are matched ignoring case, and other names are ignored. The model instance is a field
 * shared by every parse call.
 */
package com.renrovo.divaandroidlib.parsers.settings

import com.renrovo.divaandroidlib.models.settings.SettingsHighlightsModeModel
import com.renrovo.divaandroidlib.parsers.Parser
import com.renrovo.divaandroidlib.parsers.findIgnoreCaseAll
import org.w3c.dom.Node

class SettingsHighlightsModeParser(private val checkNode: Node?): Parser<SettingsHighlightsModeModel?> {
    private val defaultSettingsHighlightsModeModel: SettingsHighlightsModeModel = SettingsHighlightsModeModel()
    /**
     * Splits on commas and trims each piece but keeps empty ones: " a, ,b" gives ["a", "", "b"],
     * and an empty string gives a single empty entry.
     */
    fun splitTypes(value: String): Array<String> {
        val ret = mutableListOf<String>()
        value.split(",").forEach {
            ret.add(it.trim())
        }
        return ret.toTypedArray()
    }
    @Throws(Exception::class)
    override fun parse(): SettingsHighlightsModeModel? {
        if(checkNode == null) return null
        for(parameterNote in checkNode.findIgnoreCaseAll("parameter")){
            val parameter = SettingsParameterParser(parameterNote).parse()
            when {
                ("shortFilter").equals(parameter.name, true) -> defaultSettingsHighlightsModeModel.shortFilter = splitTypes(parameter.value.toString())
                ("mediumFilter").equals(parameter.name, true) -> defaultSettingsHighlightsModeModel.mediumFilter = splitTypes(parameter.value.toString())
                ("longFilter").equals(parameter.name, true) -> defaultSettingsHighlightsModeModel.longFilter = splitTypes(parameter.value.toString())
                ("liveFilter").equals(parameter.name, true) -> defaultSettingsHighlightsModeModel.liveFilter = splitTypes(parameter.value.toString())
            }
        }
        return defaultSettingsHighlightsModeModel
    }
}
