/*
 * Keeps the settings shared by a list of video ids and turns them into a single-video
 * DivaConfiguration for one id at a time.
 */
package com.renrovo.divaandroidlib.models

import android.content.Context
import com.renrovo.divaandroidlib.API.DivaListener
import com.renrovo.divaandroidlib.BitratePreferences
import com.renrovo.divaandroidlib.ui.EmbedMode

data class DivaConfigurationMultivideo(
    val context: Context,
    val settingsUrl: String,
    val videoIds: List<String>,
    val entitlementUser: String?,
    val sharedKey: String?,
    val settingsError: String,
    val networkError: String,
    val params: HashMap<String, String>?,
    val preferredAudioTrackName: String = "",
    val preferredCCTrackName: String = "",
    val bitratePreferences: BitratePreferences?,
    val hdrMode: Boolean = false,
    val daiImaAdTagParameters: Map<String, String> = emptyMap(),
    val divaListener: DivaListener?,
) {
    /**
     * Fills the positional arguments in DivaConfiguration's order, fixing fullscreen embed mode
     * and relative deep links with null after it; the bitratePreferences parameter shadows the
     * field of the same name, so the caller's value is what gets passed.
     */
    fun toDivaConfiguration(videoId: String, bitratePreferences: BitratePreferences?) = DivaConfiguration(
        context,
        EmbedMode.FULLSCREEN,
        settingsUrl,
        videoId,
        entitlementUser,
        sharedKey,
        settingsError,
        networkError,
        params,
        DeepLinkType.RELATIVE,
        null,
        preferredAudioTrackName,
        preferredCCTrackName,
        bitratePreferences,
        hdrMode,
        daiImaAdTagParameters,
        divaListener = divaListener
    )
}
