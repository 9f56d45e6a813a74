/*
 * Reads the entitlement-check settings node into a SettingsEntitlementCheckModel, and returns null
 * when no node is given. Each parameter node becomes a name/value pair through
 * SettingsParameterParser, and its name is compared, ignoring case, against the known keys.
 * Unknown names are skipped, and a repeated name overwrites the earlier value. The model is a
 * field, so every call to parse fills and returns the same instance.
 */
package com.renrovo.divaandroidlib.parsers.settings

import com.renrovo.divaandroidlib.models.settings.SettingsEntitlementCheckModel
import com.renrovo.divaandroidlib.parsers.Parser
import com.renrovo.divaandroidlib.parsers.findIgnoreCaseAll
import com.renrovo.divaandroidlib.utils.DurationParser
import org.w3c.dom.Node

class SettingsEntitlementCheckParser(private val entitlementCheckNode: Node?): Parser<SettingsEntitlementCheckModel?> {
    private val defaultSettingsEntitlementCheckModel: SettingsEntitlementCheckModel = SettingsEntitlementCheckModel()
    @Throws(Exception::class)
    override fun parse(): SettingsEntitlementCheckModel? {
        if(entitlementCheckNode == null) return null

        for(parameterNote in entitlementCheckNode.findIgnoreCaseAll("parameter")){
            val parameter = SettingsParameterParser(parameterNote).parse()
            // failOnNetworkError becomes true for any value other than "false" in any case, an
            // empty value included.
            when {
                ("processingUrlCallPath").equals(parameter.name, true) -> defaultSettingsEntitlementCheckModel.processingUrlCallPath = parameter.value
                ("other").equals(parameter.name, true) -> defaultSettingsEntitlementCheckModel.other = parameter.value
                ("secretTxt").equals(parameter.name, true) -> defaultSettingsEntitlementCheckModel.secretTxt = parameter.value
                ("heartbeatInterval").equals(parameter.name, true) -> {
                    // Any exception from DurationParser is swallowed, so a malformed interval
                    // falls back to the 300000 ms default below instead of aborting the whole
                    // settings parse; a null result takes the same default.
                    var interval: Long? = try {
                            DurationParser.parseMillis(parameter.value, false, 1)
                    } catch (e:Exception) {
                        null
                    }
                    interval = interval ?: 300000L
                    // Non-zero intervals shorter than 5 seconds are raised to 5 seconds
                    if(interval != 0L && interval < 5000L) interval = 5000L
                    defaultSettingsEntitlementCheckModel.heatBeatInterval = interval
                }
                ("heartBeatCallPath").equals(parameter.name, true) -> defaultSettingsEntitlementCheckModel.heartBeatCallPath = parameter.value
                ("failOnNetworkError").equals(parameter.name, true) -> defaultSettingsEntitlementCheckModel.failOnNetworkError = !(("false").equals(parameter.value, true))
            }
        }
        return defaultSettingsEntitlementCheckModel
    }
}
