/*
 * Builds a SettingsVideoListModel from an optional settings node, turning each item node into an
 * ItemModel read from its named parameter children. Items that lack a usable feedUrl or a wordTag
 * are dropped. Bad or missing behaviour, template, redirectOnClick and pollingInterval values fall
 * back to defaults instead of failing. A null node yields null, while a node with no valid items
 * yields a model with an empty list.
 */
package com.renrovo.divaandroidlib.parsers.settings

import com.renrovo.divaandroidlib.models.settings.SettingsVideoListModel
import com.renrovo.divaandroidlib.parsers.Parser
import com.renrovo.divaandroidlib.parsers.ParserUtils
import com.renrovo.divaandroidlib.utils.DurationParser
import org.w3c.dom.Node

internal class SettingsVideoListParser(private val node: Node?) : Parser<SettingsVideoListModel?> {

    override fun parse(): SettingsVideoListModel? {
        if (node == null) return null

        val items = mutableListOf<SettingsVideoListModel.ItemModel>()
        for (itemNode in ParserUtils.findIgnoreCaseAll(node, "items", "item")) {
            val paramsNodes = ParserUtils.findIgnoreCaseAll(itemNode, "parameter")
            var item: SettingsVideoListModel.ItemModel? = null
            // Any exception from DurationParser, including one for a missing parameter, becomes 0,
            // which the check below leaves as 0; a parsed 3000 ms is raised to 10000.
            var pollingInterval = try {
                DurationParser.parseMillis(ParserUtils.getParamValue("pollingInterval", paramsNodes), false, 1)
            } catch (e: Exception) {
                null
            } ?: 0L
            // A non-zero polling interval is never shorter than 10 seconds
            if (pollingInterval != 0L && pollingInterval < 10000) {
                pollingInterval = 10000
            }
            // An item is built only when feedUrl passes ParserUtils.notEmpty and wordTag is
            // present, so item stays null and is skipped otherwise.
            val feedUrlValue = ParserUtils.notEmpty(ParserUtils.getParamValue("feedUrl", paramsNodes))
            if (feedUrlValue != null) {
                val wordTagValue = ParserUtils.getParamValue("wordTag", paramsNodes)
                if (wordTagValue != null) {
                    val wordTagNoVideoValue = ParserUtils.getParamValue("wordTagNoVideo", paramsNodes).orEmpty()
                    // Upper-casing lets "switch" match SWITCH; a missing value becomes the empty
                    // string, which enumValueOf rejects, so the default applies.
                    val behaviourValue = ParserUtils.getParamValue("behaviour", paramsNodes).orEmpty().toUpperCase()
                    val behavioursDefault = SettingsVideoListModel.Behaviours.SWITCH
                    val behaviours: SettingsVideoListModel.Behaviours = try {
                        enumValueOf<SettingsVideoListModel.Behaviours>(behaviourValue)}
                    catch (e: Exception) {
                        null
                    } ?: behavioursDefault

                    // Kotlin's toBoolean is true only for a case-insensitive "true", so "yes" or
                    // "1" give false, and a missing parameter gives false through the elvis.
                    val redirectOnClickValue: Boolean = try { ParserUtils.getParamValue("redirectOnClick", paramsNodes)?.toBoolean() } catch (e: Exception) { null } ?: false
                    // Same upper-case and fallback pattern as behaviour: unknown or missing names
                    // give SIDEBYSIDE.
                    val templateValue = ParserUtils.getParamValue("template", paramsNodes).orEmpty().toUpperCase()
                    val templatesDefault = SettingsVideoListModel.Templates.SIDEBYSIDE
                    val templates: SettingsVideoListModel.Templates = try {
                        enumValueOf<SettingsVideoListModel.Templates>(templateValue)}
                    catch (e: Exception) { null } ?: templatesDefault

                    // Both colours stay nullable and are passed through unvalidated, unlike the
                    // text fields below, which default to the empty string.
                    val highlightColorValue = ParserUtils.getParamValue("highlightColor", paramsNodes)
                    val highlightColorLightValue = ParserUtils.getParamValue("highlightColorLight", paramsNodes)
                    val analyticsTagValue = ParserUtils.getParamValue("analyticsTag", paramsNodes).orEmpty()
                    val wordTagHeaderValue = ParserUtils.getParamValue("wordTagHeader", paramsNodes).orEmpty()

                    item = SettingsVideoListModel.ItemModel(
                        feedUrlValue,
                        wordTagValue,
                        wordTagNoVideoValue,
                        behaviours,
                        redirectOnClickValue,
                        templates,
                        highlightColorValue,
                        highlightColorLightValue,
                        analyticsTagValue,
                        pollingInterval,
                        wordTagHeaderValue
                    )
                }
            }
            if (item != null)
                items.add(item)
        }

        // The model is returned even when every item was skipped.
        return SettingsVideoListModel(
            items
        )
    }
}
