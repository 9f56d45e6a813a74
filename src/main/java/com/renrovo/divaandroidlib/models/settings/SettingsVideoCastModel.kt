/*
 * Read-only cast settings. @JvmOverloads lets Java callers omit trailing arguments, which then
 * take defaults such as AirPlay on and four video source tags.
 */
package com.renrovo.divaandroidlib.models.settings

class SettingsVideoCastModel @JvmOverloads constructor(
    val isAirplayEnabled: Boolean = true,
    val castBackground: String = "",
    val chromecastAppID: String = "",
    val videoSourceTags: List<String> = listOf("Chromecast", "HLS", "HLS-V3", "MP4"),
    val useCredentials: Boolean = true
)
