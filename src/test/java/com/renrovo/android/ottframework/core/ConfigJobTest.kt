/*
 * Builds a ResponseConfig from JSON made inline and checks how ConfigInteractor turns it into an
 * AppConfig. It covers which environment the name picks, the endpoint lookups, the custom
 * parameters and the language chosen from the Locale and the stored setting. It also checks the
 * two cases that throw NoSuchElementException. AppStorage is shared within each test, so a
 * language saved before buildAppConfig takes part in the result.
 */
package com.renrovo.android.ottframework.core

import android.content.Context
import com.renrovo.android.ottframework.core.api.reponses.config.CustomParameterJsonAdapter
import com.renrovo.android.ottframework.core.api.reponses.config.CustomParameters
import com.renrovo.android.ottframework.core.api.reponses.config.ResponseConfig
import com.renrovo.android.ottframework.core.interactors.ConfigInteractor
import com.renrovo.android.ottframework.core.settings.AppStorage
import com.renrovo.android.ottframework.core.settings.SecuredStorage
import com.google.gson.GsonBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Locale

/** The configuration document as the app start reads it: parse, pick the environment and language, look up endpoints. */
@RunWith(RobolectricTestRunner::class)
class ConfigJobTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val storage = AppStorage(context, SecuredStorage(context))
    /**
     * Without this adapter Gson could not map the custom_parameters object onto CustomParameters.
     */
    private val gson = GsonBuilder().registerTypeAdapter(CustomParameters::class.java, CustomParameterJsonAdapter()).create()

    /**
     * Each environment carries the same custom parameters (minimum version 7, analytics on), the
     * languages en-GB and it-IT, and subscriptions on. Only its type and endpoints vary.
     */
    private fun env(type: String, endPoints: String) = """{"type":"$type","end_points":[$endPoints],
        "custom_parameters":{"d3:config:app:version:minimum:android":7,"d3:feature:analyticsenabled":true},
        "language":{"defaultLanguage":"en-GB","supportedLanguages":["en-GB","it-IT"]},
        "on_boarding":{"enable_subscription":true,"receipt_url":"https://shop.example/receipt"},"offers":[]}"""

    private val required = listOf("startup", "softEntitlement", "authentication", "vocabulary", "getme", "logout", "getVideoIdBySlug", "europeanList")
        .joinToString(",") { """{"type":"$it","url":"https://api.example/$it"}""" }

    /**
     * Wraps the environments in the top-level document under the key "enviroment", spelled as the
     * parser reads it.
     */
    private fun config(vararg envs: String) =
        gson.fromJson("""{"version":"1","enviroment":[${envs.joinToString(",")}]}""", ResponseConfig::class.java)

    @Test
    fun buildsTheAppConfigOfTheNamedEnvironment() {
        // Only the production environment adds a geolocation endpoint, so geoLocationUrl shows
        // which environment was taken.
        val config = config(env("dev-env", required), env("production", "$required,{\"type\":\"geolocation\",\"url\":\"https://geo.example\"}"))

        // The name "prod" picks the environment of type "production", not "dev-env".
        val appConfig = ConfigInteractor("prod", Locale.ITALY, storage).buildAppConfig(config)

        assertEquals("production", appConfig.currentEnvironment.type)
        assertEquals(listOf("dev-env", "production"), appConfig.environments)
        // menuUrl is the URL of the startup endpoint.
        assertEquals("https://api.example/startup", appConfig.menuUrl)
        assertEquals("https://geo.example", appConfig.geoLocationUrl)
        // No tokenisation endpoint is given, and the result is an empty string rather than an
        // exception.
        assertEquals("", appConfig.tokenizationUrl)
        assertEquals(7, appConfig.customParameters.minVersion)
        assertTrue(appConfig.isEnableSubscriptions)
        assertEquals("https://shop.example/receipt", appConfig.purchaseConfig.receiptUrl)
        // the system language picks "it-IT", and the choice is kept
        assertEquals("it-IT", appConfig.language)
        assertEquals("it-IT", storage.getLanguage())
    }

    @Test
    fun aSavedSupportedLanguageWinsOverTheSystemOne() {
        // The saved en-GB beats the Italian system locale because en-GB is among the supported
        // languages.
        storage.setLanguage("en-GB")
        val appConfig = ConfigInteractor("prod", Locale.ITALY, storage).buildAppConfig(config(env("prod", required)))
        assertEquals("en-GB", appConfig.language)
    }

    /**
     * Only the startup endpoint is present, so the lookup of a missing required one throws.
     */
    @Test(expected = NoSuchElementException::class)
    fun aMissingRequiredEndpointFailsTheConfig() {
        ConfigInteractor("prod", Locale.UK, storage).buildAppConfig(config(env("prod", """{"type":"startup","url":"u"}""")))
    }

    @Test(expected = NoSuchElementException::class)
    fun noEnvironmentOfTheNameFailsTheConfig() {
        // No environment matches "staging", and the selection throws.
        ConfigInteractor("staging", Locale.UK, storage).buildAppConfig(config(env("prod", required)))
    }
}
