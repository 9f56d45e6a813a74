/*
 * Reads video playback settings from parameter children of an optional node into one
 * SettingsVideoModel held in a field, which is returned unchanged when the node is null. Each
 * parameter is parsed by SettingsParameterParser and matched by case-insensitive name against a
 * fixed set of keys, so a later duplicate overwrites an earlier one. Most values are written into
 * the held instance in place, but userAudioSelection replaces it with a copy, so later writes land
 * on that copy. Calling parse again starts from the values left by the previous call.
 */
package com.renrovo.divaandroidlib.parsers.settings

import com.renrovo.divaandroidlib.exceptions.ParsingException
import com.renrovo.divaandroidlib.models.settings.SettingsVideoModel
import com.renrovo.divaandroidlib.parsers.Parser
import com.renrovo.divaandroidlib.parsers.ParserUtils
import com.renrovo.divaandroidlib.utils.TimeSpan
import org.w3c.dom.Node

internal class SettingsVideoParser(private val videoNode: Node?) : Parser<SettingsVideoModel?> {
    private var defaultSettingVideoModel = SettingsVideoModel(true)

    override fun parse(): SettingsVideoModel? {
        videoNode ?: return defaultSettingVideoModel
        val parameterNodes = ParserUtils.findIgnoreCaseAll(videoNode, "parameter")
        for (parameterNode in parameterNodes) {
            val parameter = SettingsParameterParser(parameterNode).parse()
            if ("isVREnabledFor360video".equals(parameter.name, true))
                // Only an explicit "false" in any case disables VR, so a missing value or any
                // other text leaves it enabled.
                defaultSettingVideoModel.isVREnabledFor360video = !"false".equals(parameter.value, true)
            if ("videoAnalyticsEventFrequency".equals(parameter.name, true)) {
                // Only ParsingException is swallowed here, keeping the earlier frequency when the
                // span is empty or negative; other exceptions from TimeSpan.parse propagate.
                try {
                    val frequency = TimeSpan.parse(parameter.value, false)
                    if (frequency.isEmpty || frequency.sign < 0) throw ParsingException(
                        "videoAnalyticsEventFrequency must be > 0"
                    )
                    defaultSettingVideoModel.videoAnalyticsEventFrequency = frequency
                } catch (e: ParsingException) {
                }
            }
            if ("videoPlatformsPriority".equals(parameter.name, true)) {
                val value = parameter.value ?: continue
                if (value.isEmpty()) continue
                // "a, ,b" gives ["a","b"]; if nothing survives the filter, the previous priority
                // list is kept.
                val platforms = value.split(",").map { it.trim() }.filter { it.isNotEmpty() }
                if (platforms.isEmpty()) continue
                defaultSettingVideoModel.videoPlatformsPriority = platforms
            }
            if ("allowPathResolver".equals(parameter.name, true))
                defaultSettingVideoModel.allowPathResolver = parameter.value?.equals("true", true) ?: false
            if ("userAudioSelection".equals(parameter.name, true))
                // copy produces a new instance, so the field must be reassigned for the change and
                // for later parameter writes to be seen.
                defaultSettingVideoModel = defaultSettingVideoModel.copy(
                    userAudioSelection = parameter.value?.equals("true", true) ?: false
                )
            if ("androidForceSurfaceView".equals(parameter.name, true))
                defaultSettingVideoModel.androidForceSurfaceView = parameter.value?.equals("true", true) ?: false

            if ("maxBitrateKbps".equals(parameter.name, true))
                // Non-numeric or missing bitrate values become 0, as do the min and starting
                // values below.
                defaultSettingVideoModel.maxBitrateKbps = parameter.value?.toIntOrNull() ?: 0

            if ("minBitrateKbps".equals(parameter.name, true))
                defaultSettingVideoModel.minBitrateKbps = parameter.value?.toIntOrNull() ?: 0

            if ("startingBitrateKbps".equals(parameter.name, true))
                defaultSettingVideoModel.startingBitrateKbps = parameter.value?.toIntOrNull() ?: 0

            if ("useLastBitrateUsedAsStartingBitrate".equals(parameter.name, true))
                defaultSettingVideoModel.useLastBitrateUsedAsStartingBitrate = parameter.value?.toBoolean() ?: false

            if ("retryOnVideoError".equals(parameter.name, true))
                // A missing or non-numeric retry count becomes 3, not 0.
                defaultSettingVideoModel.retryOnVideoError = parameter.value?.toIntOrNull() ?: 3

            if ("closedCaption".equals(parameter.name, true))
                defaultSettingVideoModel.isClosedCaptionEnabled =
                    ParserUtils.StandardValues.getBool(parameter.value) ?: false
        }
        return defaultSettingVideoModel
    }
}
