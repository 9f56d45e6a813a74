/*
 * Turns a downloaded configuration response into the AppConfig the app runs with. buildAppConfig
 * picks the environment whose type contains configType. From that environment it derives the
 * favorite-team feature, the purchase URLs and the UI language, and it lists every environment
 * type. Choosing the language reads and writes the stored language, so building a config can
 * persist a choice.
 */
package com.renrovo.android.ottframework.core.interactors

import com.renrovo.android.ottframework.core.api.reponses.config.CustomParameters
import com.renrovo.android.ottframework.core.api.reponses.config.FavoriteTeamFeature
import com.renrovo.android.ottframework.core.api.reponses.config.FeatureType
import com.renrovo.android.ottframework.core.api.reponses.config.Language
import com.renrovo.android.ottframework.core.api.reponses.config.OnBoarding
import com.renrovo.android.ottframework.core.api.reponses.config.ResponseConfig
import com.renrovo.android.ottframework.core.dto.AppConfig
import com.renrovo.android.ottframework.core.settings.AppStorage
import com.renrovo.android.ottframework.core.settings.PurchaseConfig
import com.google.gson.JsonObject
import java.util.Locale

internal open class ConfigInteractor(
    private val configType: String,
    private val locale: Locale,
    private val storage: AppStorage
) {

    /**
     * Matches on the "type" string of each object; objects without that key never match, and the
     * result is null if none match.
     */
    private fun getFeatureJson(features: List<JsonObject>, featureType: FeatureType) =
        features.firstOrNull {
            featureType == it["type"]?.asString?.let { FeatureType.byType(it) }
        }

    private fun getFavoriteTeamFeature(features: List<JsonObject>): FavoriteTeamFeature? =
        getFeatureJson(features, FeatureType.FAVORITE_TEAM)?.let { FavoriteTeamFeature.fromJson(it) }

    /**
     * The onboarding URLs are null when the environment has no onBoarding; account and
     * forgot-password links always come from customParameters.
     */
    private fun getPurchaseConfig(customParameters: CustomParameters, onBoarding: OnBoarding?): PurchaseConfig {
        return PurchaseConfig(
            vocabularyUrl = onBoarding?.vocabularyUrl,
            teaserUrl = onBoarding?.teaser,
            scheme = onBoarding?.scheme,
            myAccountUrl = customParameters.myAccount,
            forgotPasswordUrl = customParameters.forgotPassword,
            receiptUrl = onBoarding?.receiptUrl,
            productsUrl = onBoarding?.productsUrl
        )
    }

    fun buildAppConfig(config: ResponseConfig): AppConfig {
        // The match is by substring, so a configType of "prod" also matches "preprod". If no
        // environment matches, first throws NoSuchElementException.
        val env = config.environment.first { it.type.contains(configType) }
        // Throws NullPointerException if the chosen environment has no custom parameters.
        val customParameters = env.customParameters!!
        val onBoarding = env.onBoarding
        // A missing features list is treated as empty, which gives a null favorite-team feature.
        val favoriteTeamFeature = getFavoriteTeamFeature(env.features ?: emptyList())
        val purchaseConfig = getPurchaseConfig(customParameters, onBoarding)
        val locales = selectLocale(env.language)
        val allEnvs = config.environment.map { it.type }

        return AppConfig(
            language = locales,
            purchaseConfig = purchaseConfig,
            favoriteTeamFeature = favoriteTeamFeature,
            environments = allEnvs,
            currentEnvironment = env
        )
    }

    /**
     * Example: nothing is saved, the supported list is ["en-GB","de-DE"] and the system language
     * is "de", so "de-DE" is stored and returned. A saved "fr" that is not in the list falls
     * through to this same system-language match.
     */
    protected open fun selectLocale(languageConfig: Language): String {
        val saved = storage.getLanguage()

        // If there's a saved locale, use that provided it is in supported list
        if (saved.isNotEmpty() && languageConfig.supportedLanguages.contains(saved)) {
            return saved
        }

        // Otherwise take the first supported language containing the system language, else the default
        var language = languageConfig.defaultLanguage
        for (configLang in languageConfig.supportedLanguages) {
            // This is a substring check, so the first supported entry containing the system
            // language code wins.
            if (configLang.contains(locale.language)) {
                language = configLang
                break
            }
        }

        // Remember the chosen language
        storage.setLanguage(language)
        return language
    }
}
