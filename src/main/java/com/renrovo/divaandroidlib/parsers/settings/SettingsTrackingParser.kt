/*
 * Builds a tracking model from item elements, giving each one its own SettingsTrackingItemParser.
 * Each item parser reads its "parameter" children into a fresh ItemModel. The outer parse appends
 * the items to the model in the order they are found. A null tracking node yields null.
 */
package com.renrovo.divaandroidlib.parsers.settings

import com.renrovo.divaandroidlib.models.settings.SettingsTrackingModel
import com.renrovo.divaandroidlib.parsers.Parser
import com.renrovo.divaandroidlib.parsers.ParserUtils
import org.w3c.dom.Node

internal class SettingsTrackingParser(private val trackingNode: Node?) : Parser<SettingsTrackingModel?> {
    private val defaultSettingsTrackingModel: SettingsTrackingModel

    /**
     * The ItemModel is created in init, so a null item node still yields an empty ItemModel rather
     * than null.
     */
    private class SettingsTrackingItemParser(internal var trackingItemNode: Node?) : Parser<SettingsTrackingModel.ItemModel> {
        internal var defaultItemModel: SettingsTrackingModel.ItemModel

        @Throws(Exception::class)
        override fun parse(): SettingsTrackingModel.ItemModel {
            if (trackingItemNode == null) return defaultItemModel

            for (paramNode in ParserUtils.findIgnoreCaseAll(trackingItemNode!!, "parameter")) {
                val paramParser = SettingsParameterParser(paramNode)
                val paramModel = paramParser.parse()

                val pm = paramModel.name
                // Names match case-insensitively and unknown names are ignored. If a name repeats,
                // the later value overwrites the earlier one.
                if ("type".equals(pm, ignoreCase = true))
                    defaultItemModel.type = paramModel.value
                else if ("setting1".equals(pm, ignoreCase = true))
                    defaultItemModel.setting1 = paramModel.value
                else if ("setting2".equals(pm, ignoreCase = true))
                    defaultItemModel.setting2 = paramModel.value
                else if ("setting3".equals(pm, ignoreCase = true))
                    defaultItemModel.setting3 = paramModel.value
                else if ("setting4".equals(pm, ignoreCase = true))
                    defaultItemModel.setting4 = paramModel.value
            }

            return defaultItemModel
        }

        init {
            defaultItemModel = SettingsTrackingModel.ItemModel()
        }
    }

    @Throws(Exception::class)
    override fun parse(): SettingsTrackingModel? {
        if (trackingNode == null) return null

        // A new item parser per node keeps items from sharing one ItemModel.
        for (itemNode in ParserUtils.findIgnoreCaseAll(trackingNode, "items", "item")) {
            val itemParser = SettingsTrackingItemParser(itemNode)
            defaultSettingsTrackingModel.addTrackingItem(itemParser.parse())
        }

        return defaultSettingsTrackingModel
    }

    init {
        defaultSettingsTrackingModel = SettingsTrackingModel()
    }
}
