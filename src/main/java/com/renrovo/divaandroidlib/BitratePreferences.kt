/*
 * Holds optional bitrate limits, a starting bitrate and a reuse flag, filled from the video
 * settings of SettingsService. fromSettings copies those settings directly, while merge keeps
 * values the caller supplied and replaces only missing ones.
 */
package com.renrovo.divaandroidlib

import com.renrovo.divaandroidlib.services.SettingsService

import java.io.Serializable

data class BitratePreferences(
        var maxBitrateKbps: Int?,
        var minBitrateKbps: Int?,
        var startingBitrateKbps: Int?,
        var useLastBitrateUsedAsStartingBitrate: Boolean?) : Serializable {

    // Missing or non-positive values are taken from the video settings
    internal fun merge(settingsService: SettingsService) {

        // Example: a max of 0 or -1 is replaced by the settings value. If settingData or video is
        // null, the field becomes null.
        if (maxBitrateKbps == null || !(maxBitrateKbps!! > 0)) maxBitrateKbps = settingsService.settingData?.video?.maxBitrateKbps
        if (minBitrateKbps == null || !(minBitrateKbps!! > 0)) minBitrateKbps = settingsService.settingData?.video?.minBitrateKbps
        if (startingBitrateKbps == null || !(startingBitrateKbps!! > 0)) startingBitrateKbps = settingsService.settingData?.video?.startingBitrateKbps
        // The flag has no positivity test, so an explicit false is kept.
        if (useLastBitrateUsedAsStartingBitrate == null) useLastBitrateUsedAsStartingBitrate = settingsService.settingData?.video?.useLastBitrateUsedAsStartingBitrate
    }

    companion object {
        /**
         * Values are copied unchecked, so zero or negative settings stay as they are.
         */
        internal fun fromSettings(settingsService: SettingsService): BitratePreferences {
            return BitratePreferences(
                    settingsService.settingData?.video?.maxBitrateKbps,
                    settingsService.settingData?.video?.minBitrateKbps,
                    settingsService.settingData?.video?.startingBitrateKbps,
                    settingsService.settingData?.video?.useLastBitrateUsedAsStartingBitrate)
        }
    }
}
