/*
 * Reads the play-by-play settings node: each "parameter" child found by
 * ParserUtils.findIgnoreCaseAll goes through SettingsParameterParser and into the model with
 * addParam, in document order.
 */
package com.renrovo.divaandroidlib.parsers.settings

import com.renrovo.divaandroidlib.models.settings.SettingsCustomPbPModel
import com.renrovo.divaandroidlib.parsers.Parser
import com.renrovo.divaandroidlib.parsers.ParserUtils
import org.w3c.dom.Node

/** Returns null without a node; otherwise every parameter, by name. */
internal class SettingsCustomPbPParser(private val node: Node?) : Parser<SettingsCustomPbPModel?> {

    override fun parse(): SettingsCustomPbPModel? {
        if (node == null) return null
        val model = SettingsCustomPbPModel()
        for (paramNode in ParserUtils.findIgnoreCaseAll(node, "parameter")) {
            // Parameters with an empty name are added too, whereas the colour parser skips them.
            model.addParam(SettingsParameterParser(paramNode).parse())
        }
        return model
    }
}
