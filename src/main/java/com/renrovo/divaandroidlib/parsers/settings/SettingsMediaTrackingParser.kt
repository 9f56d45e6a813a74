/*
 * Builds a SettingsMediaTrackingModel holding one ItemModel per item node found under items, or
 * returns null without a node. For each item, every parameter node goes through
 * SettingsParameterParser. Its name, matched ignoring case, picks which of type or setting1 to
 * setting9 takes the value. A fresh model and fresh item models are created on every call, so
 * results from separate calls share nothing.
 */
package com.renrovo.divaandroidlib.parsers.settings

import com.renrovo.divaandroidlib.models.settings.SettingsMediaTrackingModel
import com.renrovo.divaandroidlib.parsers.Parser
import com.renrovo.divaandroidlib.parsers.findIgnoreCaseAll
import org.w3c.dom.Node

class SettingsMediaTrackingParser(private val node: Node?) : Parser<SettingsMediaTrackingModel?> {
    @Throws(Exception::class)
    override fun parse(): SettingsMediaTrackingModel? {
        node ?: return null

        return SettingsMediaTrackingModel().also { model ->
            node.findIgnoreCaseAll("items", "item").forEach { itemNode ->
                SettingsMediaTrackingModel.ItemModel().also { itemModel ->
                    itemNode.findIgnoreCaseAll("parameter").forEach { parameterNode ->
                        SettingsParameterParser(parameterNode).parse().also { parameterModel ->
                            when {
                                ("type").equals(parameterModel.name, true) -> itemModel.type = parameterModel.value
                                ("setting1").equals(parameterModel.name, true) -> itemModel.settings1 = parameterModel.value
                                ("setting2").equals(parameterModel.name, true) -> itemModel.settings2 = parameterModel.value
                                ("setting3").equals(parameterModel.name, true) -> itemModel.settings3 = parameterModel.value
                                ("setting4").equals(parameterModel.name, true) -> itemModel.settings4 = parameterModel.value
                                ("setting5").equals(parameterModel.name, true) -> itemModel.settings5 = parameterModel.value
                                ("setting6").equals(parameterModel.name, true) -> itemModel.settings6 = parameterModel.value
                                ("setting7").equals(parameterModel.name, true) -> itemModel.settings7 = parameterModel.value
                                ("setting8").equals(parameterModel.name, true) -> itemModel.settings8 = parameterModel.value
                                ("setting9").equals(parameterModel.name, true) -> itemModel.settings9 = parameterModel.value
                            }
                        }
                    }

                    // Every item node adds an entry, even one with no matching parameters, so item
                    // count and order follow the document.
                    model.items += itemModel
                }
            }
        }
    }
}
