package com.renrovo.divaandroidlib.parsers.settings

import com.renrovo.divaandroidlib.models.settings.SettingsCustomColorModel
import com.renrovo.divaandroidlib.parsers.Parser
import com.renrovo.divaandroidlib.parsers.ParserUtils
import org.w3c.dom.Node

/** Always returns a model; each parameter names a colour and gives its value (or a resolver key). */
internal class SettingsCustomColorParser(private val node: Node?) : Parser<SettingsCustomColorModel> {

    override fun parse(): SettingsCustomColorModel {
        val model = SettingsCustomColorModel()
        if (node == null) return model
        for (paramNode in ParserUtils.findIgnoreCaseAll(node, "parameter")) {
            val parameter = SettingsParameterParser(paramNode).parse()
            if (parameter.name.isNotEmpty()) model.setColorOrAddNode(parameter.name, parameter.value)
        }
        return model
    }
}
