/*
 * Holds read-only push engine settings as strings: a config path, a language, and a collection
 * name and a scope name for each of five content kinds. Every field defaults to an empty string,
 * so callers can pass any subset of named arguments.
 */
package com.renrovo.divaandroidlib.models.settings

class SettingsPushEngineModel
(
        val configPath : String = "",
        val lang: String = "",
        val playByPlayCollectionName: String = "",
        val editorialCollectionName: String = "",
        val overlayCollectionName: String = "",
        val midrollCollectionName: String = "",
        val eCommerceCollectionName: String = "",
        val playByPlayScopeName: String = "",
        val editorialScopeName: String = "",
        val overlayScopeName: String = "",
        val midrollScopeName: String = "",
        val eCommerceScopeName: String = ""
)
