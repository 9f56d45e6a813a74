/*
 * Builds the alerts settings from a node's parameter children, falling back field by field to a
 * default SettingsAlertsModel. DurationParser turns each duration into milliseconds, and the
 * polling interval and display time are clamped before use. A null node yields the default model
 * unchanged.
 */
package com.renrovo.divaandroidlib.parsers.settings

import com.renrovo.divaandroidlib.models.settings.SettingsAlertsModel
import com.renrovo.divaandroidlib.parsers.Parser
import com.renrovo.divaandroidlib.parsers.ParserUtils
import com.renrovo.divaandroidlib.utils.DurationParser
import org.w3c.dom.Node

internal class SettingsAlertsParser(private val node: Node?) : Parser<SettingsAlertsModel> {

    override fun parse(): SettingsAlertsModel {
        val defaultModel = SettingsAlertsModel()

        if (node == null)
            return defaultModel

        val parameters = ParserUtils.findIgnoreCaseAll(node, "parameter")

        // notEmpty turns an empty value into null before parsing, so a missing or empty parameter
        // keeps the default.
        var pollingInterval = DurationParser.parseMillis(ParserUtils.notEmpty(ParserUtils.getParamValue("pollingInterval", parameters)))
        // positive intervals are raised to at least 5 seconds, negative ones fall back to the default
        if(pollingInterval != null) {
            // For example, 2000 becomes 5000 and 8000 is kept; 0 passes through unchanged because
            // the range starts at 1.
            if (pollingInterval in 1..4999)
                pollingInterval = 5000
            if (pollingInterval < 0)
                pollingInterval = null
        }

        var displayTime = DurationParser.parseMillis(ParserUtils.notEmpty(ParserUtils.getParamValue("displayTime", parameters)))
        // display time is at least 3 seconds, negative values fall back to the default
        if(displayTime != null) {
            // Unlike the polling interval, zero is included here, so 0 and 1500 both become 3000
            // while 4000 is kept.
            if (displayTime in 0..2999)
                displayTime = 3000
            if (displayTime < 0)
                displayTime = null
        }

        return SettingsAlertsModel(alertsPath = ParserUtils.notEmpty(ParserUtils.getParamValue("alertsPath", parameters))  ?: defaultModel.alertsPath,
                                    pollingInterval = pollingInterval ?: defaultModel.pollingInterval,
                                    delayTime = DurationParser.parseMillis(ParserUtils.notEmpty(ParserUtils.getParamValue("delayTime", parameters))) ?: defaultModel.delayTime,
                                    displayTime = displayTime ?: defaultModel.displayTime)
    }

}
