/*
 * Holds the inputs for one video setup in a single value: the Android context, embed mode,
 * settings URL, video id, optional credentials, error texts, and track, bitrate, HDR, deep-link,
 * highlights and ad-tag preferences, plus a listener.
 */
package com.renrovo.divaandroidlib.models

import android.content.Context
import com.renrovo.divaandroidlib.API.DivaListener
import com.renrovo.divaandroidlib.BitratePreferences
import com.renrovo.divaandroidlib.ui.EmbedMode
import com.renrovo.divaandroidlib.ui.HighlightsMode

/**
 * Parameters without defaults must be passed on every call, even nullable ones like
 * bitratePreferences and divaListener. divaListener is the only var, so it can be replaced or
 * cleared after construction, and equality compares every field, including context.
 */
data class DivaConfiguration (
        val context: Context,
        val embedMode: EmbedMode,
        val settingsUrl:String,
        val videoId:String,
        val entitlementUser:String?,
        val sharedKey: String?,
        val settingsError:String,
        val networkError:String,
        val params: HashMap<String, String>?,
        val deepLinkType: DeepLinkType = DeepLinkType.RELATIVE,
        val deepLinkValue: String? = null,
        val preferredAudioTrackName: String = "",
        val preferredCCTrackName: String = "",
        val bitratePreferences: BitratePreferences?,
        val hdrMode: Boolean = false,
        val daiImaAdTagParameters: Map<String, String> = mapOf(),
        val highlightsMode: HighlightsMode = HighlightsMode.NONE,
        var divaListener:DivaListener?)
