/*
 * Turns one parameter node into a SettingsParameterModel from its name and value attributes; every
 * other settings parser here builds on it.
 */
package com.renrovo.divaandroidlib.parsers.settings

import com.renrovo.divaandroidlib.models.settings.SettingsParameterModel
import com.renrovo.divaandroidlib.parsers.Parser
import com.renrovo.divaandroidlib.parsers.getAttributeOrElse
import org.w3c.dom.Node

class SettingsParameterParser(internal var parameterNode: Node) : Parser<SettingsParameterModel> {
    @Throws(Exception::class)
    override fun parse(): SettingsParameterModel {
        // The fallback and the elvis both turn a missing attribute into an empty string, so the
        // model's name and value are never null.
        val name: String = parameterNode.getAttributeOrElse("name", "")?: ""
        val value: String = parameterNode.getAttributeOrElse("value", "") ?: ""

        return SettingsParameterModel(name, value)
    }
}
