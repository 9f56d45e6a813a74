/*
 * Converts the configuration response model to and from its Realm cache form, and keeps no state
 * between calls. convertToRealm passes each Environment through createRealmEnvironment, which
 * builds the endpoint, custom parameter, language, onboarding and download path objects and turns
 * each offer and feature JsonObject into a JSON string. convertFromRealm reverses the path through
 * createEnvironment and parses those strings back into JsonObjects with Gson. Null handling is not
 * symmetric: a missing download path or onboarding still comes back from the cache as an object
 * with null fields, and empty offer or feature lists are not assigned on the way back.
 */
package com.renrovo.android.ottframework.core.model.cache.realm.config

import com.renrovo.android.ottframework.core.api.reponses.config.CustomParameters
import com.renrovo.android.ottframework.core.api.reponses.config.DownloadPathObject
import com.renrovo.android.ottframework.core.api.reponses.config.EndPoint
import com.renrovo.android.ottframework.core.api.reponses.config.Environment
import com.renrovo.android.ottframework.core.api.reponses.config.InAppRateConfig
import com.renrovo.android.ottframework.core.api.reponses.config.Language
import com.renrovo.android.ottframework.core.api.reponses.config.OnBoarding
import com.renrovo.android.ottframework.core.api.reponses.config.QualitySelection
import com.renrovo.android.ottframework.core.api.reponses.config.ResponseConfig
import com.renrovo.android.ottframework.core.model.cache.realm.RealmMapper
import com.renrovo.android.ottframework.core.model.cache.realm.primitives.RealmString
import com.google.gson.JsonObject
import com.google.gson.JsonParser

import io.realm.RealmList

import java.util.ArrayList

class ConfigMapper : RealmMapper<ResponseConfig, RealmConfig> {

    /**
     * Always returns a new object. A null cache entry gives null videodataPath and null qualities
     * rather than a null result.
     */
    private fun createDownloadPathObject(realmDownloadPathObject: RealmDownloadPathObject?): DownloadPathObject {
        val downloadPathObject = DownloadPathObject()
        downloadPathObject.videodataPath = realmDownloadPathObject?.videodataPath
        downloadPathObject.qualities = realmDownloadPathObject?.qualities?.let { createQualities(it) }
        return downloadPathObject
    }

    /**
     * Copies type, url and verb for each endpoint in list order, and the list is sized up front to
     * the stored count.
     */
    private fun createEndpoints(realmEndpoints: RealmList<RealmEndPoint>): List<EndPoint> {
        val endpoints = ArrayList<EndPoint>(realmEndpoints.size)
        for (realmEndPoint in realmEndpoints) {
            val endPoint = EndPoint()
            endPoint.type = realmEndPoint.type
            endPoint.url = realmEndPoint.url
            endPoint.verb = realmEndPoint.verb
            endpoints.add(endPoint)
        }
        return endpoints
    }

    /**
     * Precondition: the stored environment must have custom parameters and a language, because the
     * !! operators throw NullPointerException when either is missing. Onboarding and download path
     * may be null and still produce objects.
     */
    private fun createEnvironment(realmEnvironment: RealmEnvironment): Environment {
        val environment = Environment()
        environment.type = realmEnvironment.getType()
        environment.customParameters = createCustomParameters(realmEnvironment.getCustomParameters()!!)
        environment.language = createLanguage(realmEnvironment.getLanguage()!!)
        environment.onBoarding = createOnboarding(realmEnvironment.getOnBoarding())
        environment.downloadPath = createDownloadPathObject(realmEnvironment.getDownloadPathObject())
        environment.endPoints = createEndpoints(realmEnvironment.getEndPoints())

        // Features are assigned only when the stored list is non-empty, so an empty list leaves
        // whatever value Environment() starts with. Each string must hold a JSON object: Gson
        // throws JsonSyntaxException on malformed text, and asJsonObject throws
        // IllegalStateException for arrays or primitives. For example, the stored string {"id":1}
        // becomes a JsonObject with one member, id = 1.
        if (realmEnvironment.getFeatures().isNotEmpty()) {
            val jsonParser = JsonParser()
            val realmFeatures = realmEnvironment.getFeatures()
            val features = ArrayList<JsonObject>(realmFeatures.size)
            for (realmFeature in realmFeatures) {
                val jsonFeature = jsonParser.parse(realmFeature)
                val jsonObject = jsonFeature.asJsonObject

                features.add(jsonObject)
            }
            environment.features = features
        }

        // Offers follow the same rules as features: they are set only when non-empty, and every
        // stored string must parse to a JSON object.
        if (realmEnvironment.getOffers().isNotEmpty()) {
            val jsonParser = JsonParser()
            val realmOffers = realmEnvironment.getOffers()
            val offers = ArrayList<JsonObject>(realmOffers.size)
            for (realmOffer in realmOffers) {
                val jsonOffer = jsonParser.parse(realmOffer)
                val jsonObject = jsonOffer.asJsonObject

                offers.add(jsonObject)
            }
            environment.offers = offers
        }

        return environment
    }

    /**
     * Unwraps each RealmString into its value, keeping the stored order and any duplicates.
     */
    private fun createLanguage(realmLanguage: RealmLanguage): Language {
        val language = Language()
        language.defaultLanguage = realmLanguage.getDefaultLanguage()
        val realmStrings = realmLanguage.getSupportedLanguages()
        val strings = ArrayList<String>(realmStrings.size)
        for (realmString in realmStrings) {
            strings.add(realmString.value)
        }
        language.supportedLanguages = strings
        return language
    }

    /**
     * A null cache entry yields an OnBoarding whose strings are all null and whose
     * isEnableSubscription is false.
     */
    private fun createOnboarding(realmOnBoarding: RealmOnBoarding?): OnBoarding {
        val onBoarding = OnBoarding()
        onBoarding.receiptUrl = realmOnBoarding?.getReceiptUrl()
        onBoarding.productsUrl = realmOnBoarding?.getProductsUrl()
        onBoarding.teaser = realmOnBoarding?.getTeaser()
        onBoarding.scheme = realmOnBoarding?.getScheme()
        onBoarding.vocabularyUrl = realmOnBoarding?.getVocabularyUrl()
        onBoarding.isEnableSubscription = realmOnBoarding?.isEnableSubscription() ?: false
        onBoarding.deferUrl = realmOnBoarding?.getDeferUrl()
        return onBoarding
    }

    /**
     * Copies label and quality one-to-one. An empty list gives an empty result.
     */
    private fun createQualities(realmQualities: RealmList<RealmQualitySelection>): List<QualitySelection> {
        val qualities = ArrayList<QualitySelection>(realmQualities.size)
        for (realmQuality in realmQualities) {
            val quality = QualitySelection()
            quality.label = realmQuality.getLabel()
            quality.quality = realmQuality.getQuality()
            qualities.add(quality)
        }
        return qualities
    }

    /**
     * Returns null when the input is null or has no videodataPath. In that case any qualities are
     * dropped, even when some are present.
     */
    private fun createRealmDownloadPathObject(downloadPathObject: DownloadPathObject?): RealmDownloadPathObject? {
        return if (downloadPathObject?.videodataPath != null) {
            RealmDownloadPathObject(
                downloadPathObject.videodataPath,
                createRealmQualities(downloadPathObject.qualities)
            )
        } else null
    }

    /**
     * Wraps each endpoint in list order. An empty endpoint list gives an empty RealmList.
     */
    private fun createRealmEndpoints(environment: Environment): RealmList<RealmEndPoint> {
        val realmEndPoints = RealmList<RealmEndPoint>()
        for (endPoint in environment.endPoints) {
            realmEndPoints.add(RealmEndPoint(endPoint.type, endPoint.url, endPoint.verb))
        }
        return realmEndPoints
    }

    /**
     * Builds every nested part first and then passes them to the RealmEnvironment constructor by
     * position, so the argument order must match that constructor.
     */
    private fun createRealmEnvironment(environment: Environment): RealmEnvironment {
        val type = environment.type
        val realmEndPoints = createRealmEndpoints(environment)
        val realmCustomParameters = createRealmCustomParameters(environment.customParameters)
        val realmLanguage = createRealmLanguage(environment.language)
        val realmOnboarding = createRealmOnboarding(environment.onBoarding)
        val downloadPathObject = createRealmDownloadPathObject(environment.downloadPath)
        // A null offer list becomes an empty RealmList. Each JsonObject is stored as its
        // toString() JSON text, so two offers become two strings that createEnvironment parses
        // back.
        val offers = environment.getOffers() ?: emptyList()
        // The spread operator passes the mapped strings to RealmList's vararg constructor.
        val realmOffers = RealmList<String>(*offers.map{it.toString()}.toTypedArray());
        // Features follow the same rules as offers: null becomes an empty RealmList, and each
        // object is stored as JSON text.
        val features = environment.getFeatures() ?: emptyList()
        val realmFeatures = RealmList<String>(*features.map{it.toString()}.toTypedArray());

        return RealmEnvironment(
            type,
            realmEndPoints,
            realmCustomParameters,
            realmLanguage,
            realmOnboarding,
            downloadPathObject,
            realmOffers,
            realmFeatures
        )
    }

    /**
     * The default language is copied as is, and supported languages are wrapped one by one.
     */
    private fun createRealmLanguage(language: Language): RealmLanguage {
        return RealmLanguage(
            language.defaultLanguage,
            createRealmLanguages(language.supportedLanguages)
        )
    }

    /**
     * Wraps each string in a RealmString, keeping the list order and any duplicates.
     */
    private fun createRealmLanguages(languages: List<String>): RealmList<RealmString> {
        val realmStrings = RealmList<RealmString>()
        for (language in languages) {
            realmStrings.add(RealmString(language))
        }
        return realmStrings
    }

    /**
     * A null onBoarding still produces a RealmOnBoarding, with null strings and subscription
     * disabled. The arguments are positional, with vocabularyUrl placed before teaser and scheme.
     */
    private fun createRealmOnboarding(onBoarding: OnBoarding?): RealmOnBoarding {
        return RealmOnBoarding(
            onBoarding?.receiptUrl,
            onBoarding?.productsUrl,
            onBoarding?.vocabularyUrl,
            onBoarding?.teaser,
            onBoarding?.scheme,
            onBoarding?.isEnableSubscription ?: false,
            onBoarding?.deferUrl
        )
    }

    /**
     * The constructor takes quality before label, which is the opposite of the order used for
     * reading in createQualities.
     */
    private fun createRealmQualities(qualities: List<QualitySelection>): RealmList<RealmQualitySelection> {
        val realmQualities = RealmList<RealmQualitySelection>()
        for (quality in qualities) {
            realmQualities.add(RealmQualitySelection(quality.quality, quality.label))
        }
        return realmQualities
    }

    /**
     * Produces one Environment for each stored environment, in the same order, and copies the
     * version. The cache key and cache time are not carried into the response.
     */
    override fun convertFromRealm(config: RealmConfig): ResponseConfig {
        val environments = config.environments
        val newEnvs = ArrayList<Environment>(environments.size)
        for (env in environments) {
            newEnvs.add(createEnvironment(env))
        }
        val response = ResponseConfig()
        response.environment = newEnvs
        response.version = config.version
        return response
    }

    /**
     * The caller supplies the key and cacheTime, which are stored beside the response version and
     * the converted environments.
     */
    override fun convertToRealm(response: ResponseConfig, key: String, cacheTime: Long): RealmConfig {
        val environments = RealmList<RealmEnvironment>()
        for (env in response.environment) {
            environments.add(createRealmEnvironment(env))
        }
        return RealmConfig(key, response.version, environments, cacheTime)
    }

    companion object {

        /**
         * A null config passes through as null. Otherwise its five values are copied by position.
         */
        private fun createInAppRateConfig(realmInAppRateConfig: RealmInAppRateConfig?): InAppRateConfig? {
            return if (realmInAppRateConfig != null) InAppRateConfig(
                realmInAppRateConfig.getCount(),
                realmInAppRateConfig.getMinPlaybackTime(),
                realmInAppRateConfig.getMinBitrate(),
                realmInAppRateConfig.getSupportEmail(),
                realmInAppRateConfig.getSupportSubject()
            ) else null
        }

        private fun createRealmInAppRateConfig(inAppRateConfig: InAppRateConfig?): RealmInAppRateConfig? {
            return if (inAppRateConfig != null) RealmInAppRateConfig(
                inAppRateConfig.count,
                inAppRateConfig.minPlaybackTime,
                inAppRateConfig.minBitrate,
                inAppRateConfig.supportEmail,
                inAppRateConfig.supportSubject
            ) else null
        }

        /**
         * Public so other callers can reuse it. The nested in-app rate config is converted too and
         * stays null when it is absent from the cache.
         */
        fun createCustomParameters(parameters: RealmCustomParameters): CustomParameters {
            return CustomParameters(
                parameters.forgotPassword,
                parameters.myAccount,
                parameters.minVersion,
                parameters.currentVersion,
                parameters.inAppRateEnabled,
                parameters.analyticsEnabled,
                parameters.showInitialSettings,
                parameters.json,
                parameters.externalAuthorizationEnabled,
                createInAppRateConfig(parameters.inAppRateConfig)
            )
        }

        /**
         * Mirrors createCustomParameters. The analytics and initial-settings flags are read
         * through the isAnalyticsEnabled and isShowInitialSettings properties, and a missing
         * in-app rate config is stored as null.
         */
        fun createRealmCustomParameters(customParameters: CustomParameters): RealmCustomParameters {
            return RealmCustomParameters(
                customParameters.forgotPassword,
                customParameters.myAccount,
                customParameters.minVersion,
                customParameters.currentVersion,
                customParameters.inAppRateEnabled,
                customParameters.isAnalyticsEnabled,
                customParameters.isShowInitialSettings,
                customParameters.json,
                customParameters.externalAuthorizationEnabled,
                createRealmInAppRateConfig(customParameters.inAppRateConfig)
            )
        }
    }
}
