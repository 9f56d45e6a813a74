/*
 * Reads a custom overlay node by handing each node under items/item to a private item parser and
 * adding the resulting ItemModel to one overlay model held by the outer parser. The item parser
 * starts from a default item whose polling interval comes from "00:00:00". It then overwrites
 * feedUrl, wordTag, analyticsTag and pollingInterval from that item's parameters. A null outer
 * node gives null.
 */
package com.renrovo.divaandroidlib.parsers.settings

import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.exceptions.ParsingException
import com.renrovo.divaandroidlib.models.settings.SettingsCustomOverlayModel
import com.renrovo.divaandroidlib.parsers.Parser
import com.renrovo.divaandroidlib.parsers.ParserUtils
import com.renrovo.divaandroidlib.utils.TimeSpan
import org.w3c.dom.Node

internal class SettingsCustomOverlayParser(private val customOverlayNode: Node?) : Parser<SettingsCustomOverlayModel?> {

    /**
     * Reused across parse calls, so parsing twice with one instance calls addItem again on this
     * same model.
     */
    private val defaultCustomOverlay =  SettingsCustomOverlayModel()

    override fun parse(): SettingsCustomOverlayModel? {
        if (customOverlayNode == null)
            return null

        val itemsNodes = ParserUtils.findIgnoreCaseAll(customOverlayNode, "items", "item")
        for (itemNode in itemsNodes) {
            // A new item parser, and with it a new default item, is created per item node, so
            // items do not share state.
            val customOverlayItemParser = SettingsCustomOverlayItemParser(itemNode)
            // The item parser returns its default item for a non-null node, so the !! holds as
            // long as init built that item.
            val customOverlayItemModel = customOverlayItemParser.parse()!!

            defaultCustomOverlay.addItem(customOverlayItemModel)
        }
        return defaultCustomOverlay
    }

    private class SettingsCustomOverlayItemParser(private val itemNode: Node?) : Parser<SettingsCustomOverlayModel.ItemModel?> {

        companion object {
            /**
             * Starting pollingInterval text for every item, used when no valid pollingInterval
             * parameter is given.
             */
            private  val DEFAULT_POLLING_INTERVAL_PARAM = "00:00:00"
        }

        /**
         * Filled in by init; parse dereferences it with !!, so it must be set before parse runs.
         */
        private var defaultItem: SettingsCustomOverlayModel.ItemModel? = null

        init {
            try {
                defaultItem = SettingsCustomOverlayModel.ItemModel(null, null, null, TimeSpan.parse(DEFAULT_POLLING_INTERVAL_PARAM, false))
            } catch (e: ParsingException) {
                e.printStackTrace()
            }

        }

        override fun parse(): SettingsCustomOverlayModel.ItemModel? {
            if (itemNode == null)
                return null

            val parameterNodes = ParserUtils.findIgnoreCaseAll(itemNode, "parameter")

            for (paramNode in parameterNodes) {
                val parameter = SettingsParameterParser(paramNode).parse()

                if ("feedUrl".equals(parameter.name, ignoreCase = true))
                    // feedUrl keeps the whole parameter object, name included, while the other
                    // fields take only its value.
                    defaultItem!!.feedUrl = parameter
                else if ("wordTag".equals(parameter.name, ignoreCase = true))
                    defaultItem!!.wordTag = parameter.value
                else if ("analyticsTag".equals(parameter.name, ignoreCase = true))
                    defaultItem!!.analyticsTag = parameter.value
                else if ("pollingInterval".equals(parameter.name, ignoreCase = true)) {
                    val value = parameter.value
                    // A blank value is skipped and keeps the current interval, which is the
                    // 00:00:00 default unless an earlier pollingInterval parameter set one.
                    if (Commons.Strings.isNullOrWhiteSpace(value))
                        continue

                    try {
                        val interval = TimeSpan.parse(value, false)
                        defaultItem!!.pollingInterval = interval
                    } catch (e: ParsingException) {
                        // an invalid interval keeps the current one
                    }

                }
            }
            return defaultItem
        }

    }

}
