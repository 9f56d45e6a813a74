/*
 * Builds SettingsCustomActionsModel by taking each node found under items/item and reading its id,
 * icon and analyticsTag parameters into a fresh ItemModel. It returns null when there is no node.
 */
package com.renrovo.divaandroidlib.parsers.settings

import com.renrovo.divaandroidlib.models.settings.SettingsCustomActionsModel
import com.renrovo.divaandroidlib.parsers.Parser
import com.renrovo.divaandroidlib.parsers.ParserUtils
import org.w3c.dom.Node

class SettingsCustomActionsParser(private val node: Node?) : Parser<SettingsCustomActionsModel?> {

    override fun parse(): SettingsCustomActionsModel? {
        if (node == null)
            return null

        val model = SettingsCustomActionsModel()

        val itemNodes = ParserUtils.findIgnoreCaseAll(node, "items", "item")

        for(itemNode in itemNodes) {
            val item = SettingsCustomActionsModel.ItemModel()

            val parameterNodes = ParserUtils.findIgnoreCaseAll(itemNode, "parameter")

            for(parameterNode in parameterNodes) {
                val parameter = SettingsParameterParser(parameterNode).parse()

                // Names are compared ignoring case; other names are skipped, and a repeated name
                // overwrites the earlier value.
                if("id".equals(parameter.name, true))
                    item.id = parameter.value
                else if ("icon".equals(parameter.name, true))
                    item.icon = parameter.value
                else if ("analyticsTag".equals(parameter.name, true))
                    item.analyticsTag = parameter.value
            }

            // An item is added even when none of its parameters matched, so the list keeps the
            // node's item count and order.
            model.items.add(item)
        }

        return model
    }
}
