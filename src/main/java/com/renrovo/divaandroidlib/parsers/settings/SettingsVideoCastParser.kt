/*
 * Builds a new video cast model from named parameter values, and each setting has its own fallback
 * when its parameter is absent. Unlike the sibling parsers, a null node returns a
 * default-constructed model instead of null. The boolean settings read their text differently: one
 * is disabled only by "false", the other is enabled only by "true".
 */
package com.renrovo.divaandroidlib.parsers.settings

import com.renrovo.divaandroidlib.models.settings.SettingsVideoCastModel
import com.renrovo.divaandroidlib.parsers.Parser
import com.renrovo.divaandroidlib.parsers.ParserUtils
import org.w3c.dom.Node

internal class SettingsVideoCastParser(private val videoCastNode: Node?) : Parser<SettingsVideoCastModel?> {

    @Throws(Exception::class)
    override fun parse(): SettingsVideoCastModel? {
        if (videoCastNode == null) return SettingsVideoCastModel()

        val parameters = ParserUtils.findIgnoreCaseAll(videoCastNode, "parameter")

        // The comma-separated list is split, trimmed and stripped of empty entries. For example,
        // "HLS, ,MP4," becomes [HLS, MP4].
        var tempVideoSourceTags = ParserUtils.getParamValue("videoSourceTags", parameters)
        var videoSourceTags: List<String>? = null
        if (tempVideoSourceTags != null) {
            val tempList = ArrayList<String>()
            val items = tempVideoSourceTags.split(",")
            for (item in items) {
                val trimmedItem = item.trim()
                if (trimmedItem.isNotEmpty()) {
                    tempList.add(trimmedItem)
                }
            }
            // If every entry was blank, videoSourceTags stays null and the default list below is
            // used.
            if (tempList.size > 0) {
                videoSourceTags = tempList
            }
        }
        val defaultVideoSourceTags = listOf("Chromecast", "HLS", "HLS-V3", "MP4")

        val isAirplayEnabledString = ParserUtils.getParamValue("isAirplayEnabled", parameters)
        val defaultAirplayEnabled = true
        // Any present value other than "false" (trimmed, case-insensitive) enables Airplay, so
        // "no" gives true.
        val isAirplayEnabled: Boolean = if (isAirplayEnabledString != null) isAirplayEnabledString.trim().equals("false", ignoreCase = true).not() else defaultAirplayEnabled


        val tempCastBackground = ParserUtils.getParamValue("castBackground", parameters)
        val defaultCastBackground = ""
        // A present value is trimmed; an absent one becomes an empty string.
        val castBackground: String = if (tempCastBackground != null) tempCastBackground.trim() else defaultCastBackground

        val tempChromecastAppID = ParserUtils.getParamValue("chromecastAppID", parameters)
        val defaultChromecastAppID = ""
        val chromecastAppID: String = if (tempChromecastAppID != null) tempChromecastAppID.trim() else defaultChromecastAppID

        val tempUseCredentials = ParserUtils.getParamValue("useCredentials", parameters)
        val defaultUseCredentials = true
        // Once present, only "true" enables credentials, so "yes" gives false. An absent parameter
        // gives true.
        val useCredentials: Boolean = if (tempUseCredentials != null) tempUseCredentials.trim().equals("true", ignoreCase = true) else defaultUseCredentials

        return SettingsVideoCastModel(isAirplayEnabled, castBackground, chromecastAppID,
                videoSourceTags ?: defaultVideoSourceTags, useCredentials)
    }
}
