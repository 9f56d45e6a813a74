/*
 * Builds a SettingsSocialSharingModel from the social-sharing node, or returns null without one.
 * The message tag falls back to "diva_social_share_message" when the check reports it null or
 * empty. Each excluded-app list is split on commas and trimmed, and stays empty when its parameter
 * fails that check.
 */
package com.renrovo.divaandroidlib.parsers.settings

import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.models.settings.SettingsSocialSharingModel
import com.renrovo.divaandroidlib.parsers.Parser
import com.renrovo.divaandroidlib.parsers.findIgnoreCaseAll
import com.renrovo.divaandroidlib.parsers.getParamValue
import org.w3c.dom.Node

class SettingsSocialSharingParser(private val node: Node?): Parser<SettingsSocialSharingModel?> {

    @Throws(Exception::class)
    override fun parse(): SettingsSocialSharingModel? {
        // Declared outside the let so the also blocks can reassign them; both start empty on each
        // call.
        var excludedSharingApp: List<String> = emptyList()
        var excludedNativeSharingApp: List<String> = emptyList()
        return node?.let {
            val parameters = it.findIgnoreCaseAll("parameter")
            val messageWordTag = getParamValue("messageWordTag", parameters).let { word ->
                if(Commons.Strings.isNullOrEmpty(word)) "diva_social_share_message" else word.toString()
            }
            getParamValue("excludedSharingApp", parameters).also { apps ->
                if(!Commons.Strings.isNullOrEmpty(apps)) {
                    // For example, "a, b" becomes ["a", "b"]; the !! rests on the null-or-empty
                    // check just above.
                    excludedSharingApp = apps!!.split(",").map { app -> app.trim() }
                }
            }
            getParamValue("excludedNativeSharingApp", parameters).also { apps ->
                if(!Commons.Strings.isNullOrEmpty(apps)) {
                    excludedNativeSharingApp = apps!!.split(",").map { app -> app.trim() }
                }
            }
            SettingsSocialSharingModel(messageWordTag, excludedSharingApp, excludedNativeSharingApp)
        }
    }
}
