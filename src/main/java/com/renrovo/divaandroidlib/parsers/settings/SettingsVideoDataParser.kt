/*
 * Reads the video data node's "pollingInterval" and "videoDataPath" parameters into a model
 * prepared in init. That model starts with a null path and the default interval parsed from
 * DEFAULT_POLLING_INTERVAL_PARAM. A null node returns null. The model is a field, so repeated
 * parse calls update and return the same object.
 */
package com.renrovo.divaandroidlib.parsers.settings

import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.exceptions.ParsingException
import com.renrovo.divaandroidlib.models.settings.SettingsVideoDataModel
import com.renrovo.divaandroidlib.parsers.Parser
import com.renrovo.divaandroidlib.parsers.ParserUtils
import com.renrovo.divaandroidlib.utils.TimeSpan
import org.w3c.dom.Node

class SettingsVideoDataParser(private val videoDataNode: Node?) : Parser<SettingsVideoDataModel?> {
    private var defaultSettingsVideoDataModel: SettingsVideoDataModel? = null

    @Throws(Exception::class)
    override fun parse(): SettingsVideoDataModel? {
        if (videoDataNode == null) return null

        for (paramNode in ParserUtils.findIgnoreCaseAll(videoDataNode, "parameter")) {
            val paramParser = SettingsParameterParser(paramNode)
            val paramModel = paramParser.parse()

            val pm = paramModel.name
            if ("pollingInterval".equals(pm, ignoreCase = true)) {
                val pollingInterval = paramModel.value
                // Blank or whitespace-only intervals are skipped. An interval that fails to parse
                // is dropped silently, so the previous interval stays.
                if (Commons.Strings.isNullOrWhiteSpace(pollingInterval)) continue
                try {
                    val timeSpan = TimeSpan.parse(pollingInterval, false)
                    defaultSettingsVideoDataModel!!.pollingInterval = timeSpan
                } catch (ignore: ParsingException) {
                }
            } else if ("videoDataPath".equals(pm, ignoreCase = true)) {
                // The whole parameter model is stored, not only its value.
                defaultSettingsVideoDataModel!!.videoDataPath = paramModel
            }
        }

        return defaultSettingsVideoDataModel
    }

    init {
        try {
            // The default model is assigned only if the default interval string parses without a
            // ParsingException.
            defaultSettingsVideoDataModel = SettingsVideoDataModel(null,
                    TimeSpan.parse(DEFAULT_POLLING_INTERVAL_PARAM, false))
        } catch (e: ParsingException) {
            e.printStackTrace()
        }

    }

    companion object {

        private var DEFAULT_POLLING_INTERVAL_PARAM = "00:00:30"
    }
}
