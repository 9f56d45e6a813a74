/*
 * Builds player configurations either from a map of extension strings or from a downloaded video.
 * The map path reads each setting by key and falls back to app string resources for the video id
 * and settings URL. Most free-text values, including the ten custom settings, pass through the
 * string resolver. The downloaded-video path instead points the player at the local web server
 * port.
 */
package com.renrovo.android.ottframework.core.player

import android.content.Context

import com.renrovo.android.foundation.strings.StringResolver
import com.renrovo.android.offlinevideo.DownloadableVideo
import com.renrovo.android.offlinevideo.WebServer
import com.renrovo.divaandroidlib.models.DeepLinkType
import com.renrovo.divaandroidlib.ui.EmbedMode
import com.renrovo.ottframework.R

class DivaConfigurationFactory(private val resolver: StringResolver, private val context: Context) {

    /**
     * A missing or empty "divaSettings" value yields the default config URL resource.
     */
    private fun getConfigUrl(extensions: Map<String,String>): String {
        val configUrl = extensions["divaSettings"]
        return if (configUrl.isNullOrEmpty()) context.getString(R.string.default_diva_config_url) else configUrl
    }

    private fun getDeepLinkType(extensions: Map<String,String>): DeepLinkType {
        // Only the exact, case-sensitive "ABSOLUTE" selects absolute linking, so a missing key or
        // a value such as "absolute" becomes RELATIVE.
        return when (extensions["deepLinkType"]) {
            "ABSOLUTE" -> DeepLinkType.ABSOLUTE
            else -> DeepLinkType.RELATIVE
        }
    }

    private fun getDeepLinkValue(extensions: Map<String,String>): String {

        // A missing key yields "-1". Numeric strings are normalised through Int, so "007" becomes
        // "7" and "+5" becomes "5". Anything else, including numbers beyond Int range, passes
        // through unchanged.
        return extensions["deepLinkValue"].let { deepLink ->
            if (deepLink == null)
                "-1"
            else if (deepLink.toIntOrNull() != null)
                deepLink.toInt().toString()
            else
                deepLink
        }
    }

    private fun getEmbeddedType(extensions: Map<String,String>): EmbedMode {
        // Only the exact string "Embedded" gives embedded mode; any other or missing value gives
        // fullscreen.
        return when (extensions["embedMode"]){
            "Embedded" -> EmbedMode.EMBEDDED
            else -> EmbedMode.FULLSCREEN
        }
    }

    private fun getVideoId(extensions: Map<String,String>): String {
        // A missing or empty videoId falls back to the default video id resource.
        val videoId = extensions["videoId"]
        return if (videoId.isNullOrEmpty()) context.getString(R.string.default_video_id) else videoId
    }


    /**
     * Arguments are positional, so their order must follow the DivaPlayerConfiguration
     * constructor. The master key always comes from resources, and cs1 through cs10 follow the
     * deep link value in that order. An absent key hands null to resolver.resolve.
     */
    fun configureDiva(extensions: Map<String,String>): DivaPlayerConfiguration {
        return DivaPlayerConfiguration(getVideoId(extensions),
            getConfigUrl(extensions),
            getEmbeddedType(extensions),
            resolver.resolve(extensions["entitlementUser"]),
            context.getString(R.string.diva_master_key),
            resolver.resolve(extensions["settingsError"]),
            resolver.resolve(extensions["networkError"]),
            getDeepLinkType(extensions),
            getDeepLinkValue(extensions),
            resolver.resolve(extensions.get("cs1")),
            resolver.resolve(extensions.get("cs2")),
            resolver.resolve(extensions.get("cs3")),
            resolver.resolve(extensions.get("cs4")),
            resolver.resolve(extensions.get("cs5")),
            resolver.resolve(extensions.get("cs6")),
            resolver.resolve(extensions.get("cs7")),
            resolver.resolve(extensions.get("cs8")),
            resolver.resolve(extensions.get("cs9")),
            resolver.resolve(extensions.get("cs10")))
    }

    /**
     * The settings URL and offlineServerPort both use the local web server's port; the stored video
     * data reaches it through the player's custom setting 6 ({Settings.Cs6}).
     */
    fun configureDiva(video: DownloadableVideo): DivaPlayerConfiguration  =
    DivaPlayerConfiguration(video.id, "http://localhost:${WebServer.DEFAULT_PORT}/(RES)/settings_offline.xml", masterKey = "Diva", cs6 = WebServer.DEFAULT_PORT.toString(), chromecastAppId = context.getString(R.string.CHROMECAST_ID),offlineServerPort = WebServer.DEFAULT_PORT.toString())
}
