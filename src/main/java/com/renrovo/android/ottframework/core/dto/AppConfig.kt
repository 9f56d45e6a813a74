/*
 * Builds a flat set of URLs and settings from the chosen environment of the configuration
 * response. The init block turns the environment's endpoint list into a type-to-URL map and reads
 * each URL from that map. A missing required key makes construction throw NoSuchElementException.
 * A missing optional key falls back to an empty string, or to null for principal partners.
 * Download, parameter, offer and subscription values are read directly from the environment.
 */
package com.renrovo.android.ottframework.core.dto

import com.renrovo.android.ottframework.core.api.reponses.config.CustomParameters
import com.renrovo.android.ottframework.core.api.reponses.config.Environment
import com.renrovo.android.ottframework.core.api.reponses.config.FavoriteTeamFeature
import com.renrovo.android.ottframework.core.api.reponses.config.QualitySelection
import com.renrovo.android.ottframework.core.settings.PurchaseConfig
import com.google.gson.JsonObject

/**
 * AppConfig:
 *
 * Contains parsed information from the configuration API.
 */
data class AppConfig(
    val language: String,
    val purchaseConfig: PurchaseConfig,
    val favoriteTeamFeature: FavoriteTeamFeature?,
    val environments: List<String>,
    val currentEnvironment: Environment
) {
    val endpoints: Map<String, String>
    val menuUrl: String
    val softEntitlementUrl: String
    val authenticationUrl: String
    val translationUrl: String
    val geoLocationUrl: String
    val userInfoURL: String
    val tokenizationUrl: String
    val logoutUrl: String
    val videoIdBySlug: String
    val europeanList: String
    val scheduledDownloadUrl: String
    val favoriteTeamsUrl: String
    val userAccountUrl: String
    val contentAvailableUrl: String
    val verifyEuPortabilityUrl: String
    val downloadPath: String?
    val qualities: List<QualitySelection>
    val customParameters: CustomParameters
    val offers: List<JsonObject>
    val isEnableSubscriptions: Boolean
    val principalPartners: String?

    init {

        // If two endpoints share a type, toMap keeps the later pair, so the last URL listed for a
        // type wins.
        endpoints = currentEnvironment.endPoints.map { Pair(it.type, it.url) }.toMap()

        // getValue throws NoSuchElementException when the key is absent, so each getValue line
        // marks an endpoint the configuration must contain.
        menuUrl = endpoints.getValue("startup")

        softEntitlementUrl = endpoints.getValue("softEntitlement")

        authenticationUrl = endpoints.getValue("authentication")

        translationUrl = endpoints.getValue("vocabulary")

        // An optional endpoint becomes an empty string when absent, so callers check for emptiness
        // rather than null.
        geoLocationUrl = endpoints["geolocation"] ?: ""

        userInfoURL = endpoints.getValue("getme")

        tokenizationUrl = endpoints["tokenization"] ?: ""

        logoutUrl = endpoints.getValue("logout")

        videoIdBySlug = endpoints.getValue("getVideoIdBySlug")

        europeanList = endpoints.getValue("europeanList")

        scheduledDownloadUrl = endpoints["scheduledDownload"] ?: ""

        favoriteTeamsUrl = endpoints["favoriteTeamList"] ?: ""

        userAccountUrl = endpoints["getmyaccountdetails"] ?: ""

        contentAvailableUrl = endpoints["contentAvailability"] ?: ""

        verifyEuPortabilityUrl = endpoints["verifyEuPortability"] ?: ""

        // This is null when the environment has no download path block; qualities below then
        // becomes an empty list.
        downloadPath = currentEnvironment.downloadPath?.videodataPath

        qualities = currentEnvironment.downloadPath?.qualities ?: emptyList()

        // A missing customParameters block throws NullPointerException here and aborts
        // construction.
        customParameters = currentEnvironment.customParameters!!

        // A configuration read back from the cache has no offers when it stored none.
        offers = currentEnvironment.offers ?: emptyList()

        // This is false when onBoarding is absent or its flag is null or false; only an explicit
        // true enables subscriptions.
        isEnableSubscriptions = currentEnvironment.onBoarding?.isEnableSubscription == true

        // Unlike the other optional endpoints, this stays null when absent.
        principalPartners = endpoints["principalPartners"]

    }
}
