/*
 * Groups video playback settings in a data class whose only required argument is
 * isVREnabledFor360video; @JvmOverloads lets Java callers omit trailing defaulted parameters.
 */
package com.renrovo.divaandroidlib.models.settings

import com.renrovo.divaandroidlib.utils.TimeSpan

/**
 * userAudioSelection is the only val here, so it alone cannot be reassigned after construction.
 */
data class SettingsVideoModel @JvmOverloads constructor(
    var isVREnabledFor360video: Boolean,
    var videoAnalyticsEventFrequency: TimeSpan = TimeSpan.parse("00:02:00", false),
    var videoPlatformsPriority: List<String> = listOf("DASH", "HLS", "HLS-V3", "MP4"),
    var allowPathResolver: Boolean = false,
    val userAudioSelection: Boolean = false,
    var androidForceSurfaceView: Boolean = false,
    var maxBitrateKbps: Int = 0,
    var minBitrateKbps: Int = 0,
    var startingBitrateKbps: Int = 0,
    var useLastBitrateUsedAsStartingBitrate: Boolean = false,
    var retryOnVideoError: Int = 3,
    var isClosedCaptionEnabled: Boolean = false
)
