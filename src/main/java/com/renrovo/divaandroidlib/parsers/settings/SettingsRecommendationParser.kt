/*
 * Fills a SettingsRecommendationModel from the recommendation node, or returns null without a
 * node. The autoload time is stored only together with a non-empty feed URL. The model is a field,
 * so repeated parse calls update and return the same instance.
 */
package com.renrovo.divaandroidlib.parsers.settings

import com.renrovo.divaandroidlib.models.settings.SettingsRecommendationModel
import com.renrovo.divaandroidlib.parsers.Parser
import com.renrovo.divaandroidlib.parsers.findIgnoreCaseAll
import com.renrovo.divaandroidlib.parsers.getParamValue
import com.renrovo.divaandroidlib.parsers.notEmpty
import com.renrovo.divaandroidlib.utils.DurationParser
import org.w3c.dom.Node

class SettingsRecommendationParser(private val checkNode: Node?) : Parser<SettingsRecommendationModel?> {
    private val defaultModel = SettingsRecommendationModel()
    override fun parse(): SettingsRecommendationModel? {
        checkNode ?: return null
        val parameters = checkNode.findIgnoreCaseAll("parameter")
        val feedUrl = getParamValue("feedUrl", parameters)
        val autoloadTime = DurationParser.parseMillis(getParamValue("autoloadTime", parameters).notEmpty(), false, 1)
        if(!feedUrl.isNullOrEmpty()) {
            defaultModel.feedUrl = feedUrl
            // A null or negative autoload time leaves the model's own default in place, while 0 is
            // accepted.
            if(autoloadTime != null && autoloadTime >= 0 ) defaultModel.autoloadTime = autoloadTime
        }
        return defaultModel
    }
}
