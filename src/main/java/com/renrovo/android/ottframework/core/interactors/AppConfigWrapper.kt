/*
 * Builds request URLs from AppConfig templates by passing each one through the Translator, adding
 * placeholder values where a call needs them. The properties are getters, so every read applies
 * the translator again.
 */
package com.renrovo.android.ottframework.core.interactors

import com.renrovo.android.foundation.strings.Translator
import com.renrovo.android.ottframework.core.dto.AppConfig

class AppConfigWrapper(private val appConfig: AppConfig, private val translator: Translator) {

    fun downloadPath(videoId: String): String {
        // A missing downloadPath throws a plain Exception before the translator is called. The
        // other templates here are passed on without a null check.
        return translator.apply(appConfig.downloadPath ?: throw Exception("Download path is null!"), "e.VideoId",videoId)
    }

    val accountUrl: String
        get() = translator.apply(appConfig.userAccountUrl)

    fun softEntitlementUrl(videoId: String): String {
        return translator.apply(appConfig.softEntitlementUrl,"e.VideoId",videoId)
    }

    val authenticationUrl: String
        get() = translator.apply(appConfig.authenticationUrl)

    val geoLocationUrl: String
        get() = translator.apply(appConfig.geoLocationUrl)

    val logoutUrl: String
        get() = translator.apply(appConfig.logoutUrl)

    val menuUrl: String
        get() = translator.apply(appConfig.menuUrl)

    /**
     * A null principalPartners template becomes an empty string before translation.
     */
    val principalPartnersUrl: String
        get() = translator.apply(appConfig.principalPartners.orEmpty())

    fun scheduledDownloadUrl(videoId: String): String {
        // This overload fills only e.VideoId, in the same template that the season and reservation
        // overload uses.
        return translator.apply(appConfig.scheduledDownloadUrl, "e.VideoId", videoId)
    }

    /**
     * A null seasonId fills e.season with "". This overload fills e.season and
     * e.reservationId, not e.VideoId.
     */
    fun scheduledDownloadUrl(seasonId: String?, reservationId: String): String {
        return translator.applyWithArgs(appConfig.scheduledDownloadUrl, "e.season" to seasonId.orEmpty(), "e.reservationId" to reservationId)
    }

    val tokenizationUrl: String
        get() = translator.apply(appConfig.tokenizationUrl)

    /**
     * Unlike the other calls, the placeholder key here is plain slug, without the e. prefix.
     */
    fun videoIdBySlugUrl(slug: String): String {
        return translator.applyWithArgs(appConfig.videoIdBySlug, "slug" to slug)
    }

    val userInfoUrl: String
        get() = translator.apply(appConfig.userInfoURL)
}
