/*
 * Builds the stream settings model by overlaying the node's "parameter" children onto a preset
 * model held in a field. Each parameter is read through SettingsParameterParser, and its name is
 * matched case-insensitively against a fixed set of keys. A match writes into the shared model,
 * and unknown names are ignored. The method returns null when no node is given. Because the model
 * is created once per parser instance, a second parse call starts from the values the first call
 * left behind.
 */
package com.renrovo.divaandroidlib.parsers.settings

import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.exceptions.ParsingException
import com.renrovo.divaandroidlib.models.settings.SettingsStreamModel
import com.renrovo.divaandroidlib.parsers.Parser
import com.renrovo.divaandroidlib.parsers.ParserUtils
import com.renrovo.divaandroidlib.services.StringResolverService
import com.renrovo.divaandroidlib.utils.TimeSpan
import org.w3c.dom.Node

class SettingsStreamParser(private val stringResolverService: StringResolverService, private val streamNode: Node?) : Parser<SettingsStreamModel?> {
    /**
     * Fallback values that stay in place for any setting the node does not supply; parse mutates
     * and returns this same instance.
     */
    private val defaultSettingsStreamModel: SettingsStreamModel = SettingsStreamModel(null, 45,
            "auth", "", false, true,
            "https://whatismyip.akamai.com/", "https://time.akamai.com/?xml&v={Run.Random}")

    @Throws(Exception::class)
    override fun parse(): SettingsStreamModel? {
        if (streamNode == null) return null

        for (paramNode in ParserUtils.findIgnoreCaseAll(streamNode, "parameter")) {
            val paramParser = SettingsParameterParser(paramNode)
            val paramModel = paramParser.parse()

            val pm = paramModel.name
            // Tokenisation and sharedsecret are copied as given, even when empty, unlike the keys
            // below that skip empty values.
            if ("tokenisation".equals(pm, ignoreCase = true))
                defaultSettingsStreamModel.tokenisation = paramModel.value
            else if ("window".equals(pm, ignoreCase = true)) {
                // The raw window text goes through the string resolver before TimeSpan parsing,
                // and is stored in seconds.
                val resolvedWindow = stringResolverService.resolve(paramModel.value)
                try {
                    defaultSettingsStreamModel.window = TimeSpan.parse(resolvedWindow, false).toSeconds()
                } catch (ignore: ParsingException) {
                }
            } else if ("querystringparameter".equals(pm, ignoreCase = true)) {
                // An empty value is skipped, keeping the earlier query string parameter.
                if (Commons.Strings.isNullOrEmpty(paramModel.value)) continue
                defaultSettingsStreamModel.queryStringParameter = paramModel.value
            } else if ("sharedsecret".equals(pm, ignoreCase = true)) defaultSettingsStreamModel.sharedSecret = paramModel.value
            else if ("useipservice".equals(pm, ignoreCase = true)) {
                if (Commons.Strings.isNullOrEmpty(paramModel.value)) continue
                // After trimming and lowercasing, only "true" or "false" changes the flag: " TRUE
                // " sets it, while "yes" leaves it unchanged.
                if (paramModel.value.trim { it <= ' ' }.toLowerCase() == "true") defaultSettingsStreamModel.isUseIpService = true
                if (paramModel.value.trim { it <= ' ' }.toLowerCase() == "false") defaultSettingsStreamModel.isUseIpService = false
            } else if ("usetimeservice".equals(pm, ignoreCase = true)) {
                if (Commons.Strings.isNullOrEmpty(paramModel.value)) continue
                if (paramModel.value.trim { it <= ' ' }.toLowerCase() == "true") defaultSettingsStreamModel.isUseTimeService = true
                if (paramModel.value.trim { it <= ' ' }.toLowerCase() == "false") defaultSettingsStreamModel.isUseTimeService = false
            } else if ("ipserviceurl".equals(pm, ignoreCase = true)) {
                if (Commons.Strings.isNullOrEmpty(paramModel.value)) continue
                // Empty values keep the preset URL; others are stored trimmed.
                defaultSettingsStreamModel.ipServiceUrl = paramModel.value.trim { it <= ' ' }
            } else if ("timeserviceurl".equals(pm, ignoreCase = true))
                if (Commons.Strings.isNullOrEmpty(paramModel.value)) continue else defaultSettingsStreamModel.timeServiceUrl = paramModel.value.trim { it <= ' ' }
        }

        return defaultSettingsStreamModel
    }
}
