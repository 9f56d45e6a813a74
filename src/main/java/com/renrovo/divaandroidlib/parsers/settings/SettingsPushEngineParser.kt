/*
 * Builds a SettingsPushEngineModel from the push-engine node's parameters, and returns null unless
 * the node exists and both configPath and lang are found. The five collection names fall back to
 * fixed defaults only when getParamValue yields null. The five scope names go through notEmpty, so
 * a blank value also falls back to its default pattern.
 */
package com.renrovo.divaandroidlib.parsers.settings

import com.renrovo.divaandroidlib.models.settings.SettingsPushEngineModel
import com.renrovo.divaandroidlib.models.settings.SettingsVideoModel
import com.renrovo.divaandroidlib.parsers.Parser
import com.renrovo.divaandroidlib.parsers.findIgnoreCaseAll
import com.renrovo.divaandroidlib.parsers.getParamValue
import org.w3c.dom.Node

class SettingsPushEngineParser(private val node: Node?) : Parser<SettingsPushEngineModel?> {
    /**
     * Returns null for null or whitespace-only input and the untrimmed string otherwise: "  "
     * gives null, while " x " stays " x ".
     */
    fun notEmpty(str:String?): String? = str?.let { if(str.trim() == "") null else str}
    private var defaultSettingVideoModel: SettingsVideoModel? = null
    @Throws(Exception::class)
    override fun parse(): SettingsPushEngineModel? {
        node ?: return null
        val parameters = node.findIgnoreCaseAll("parameter")
        // If getParamValue yields null for configPath or lang, no model is built at all, however
        // many other parameters are set.
        val configPath = getParamValue("configPath", parameters) ?: return null
        val lang = getParamValue("lang", parameters) ?: return null
        return SettingsPushEngineModel(
                configPath,
                lang,
                getParamValue("playByPlayCollectionName", parameters) ?: "PlayByPlay",
                getParamValue("editorialCollectionName", parameters) ?: "Editorial",
                getParamValue("overlayCollectionName", parameters) ?: "OverlayLiteData",
                getParamValue("midrollCollectionName", parameters) ?: "Midroll",
                getParamValue("eCommerceCollectionName", parameters) ?: "eCommerce",
                notEmpty(getParamValue("playByPlayScopeName", parameters)) ?: "{v.EventID}.{d.Culture}",
                notEmpty(getParamValue("editorialScopeName", parameters)) ?: "{v.AssetID}.{d.Culture}",
                notEmpty(getParamValue("overlayScopeName", parameters)) ?: "{v.EventID}.{d.Culture}",
                notEmpty(getParamValue("midrollScopeName", parameters)) ?: "{v.AssetID}.{d.Culture}",
                notEmpty(getParamValue("eCommerceScopeName", parameters)) ?: "{v.AssetID}.{d.Culture}"
        )
    }

}
