/*
 * Builds the app's Retrofit service interfaces and the repository that holds them. Each builder
 * makes its own OkHttpClient with one timeout and passes it to createRetrofit, which adds the Gson
 * converter and the RxJava2 call adapter. The Gigya settings are parsed from the custom-parameters
 * JSON in AppConfig. That result either supplies the Gigya timeout or turns off features when it
 * is absent. No state is kept between calls, so every call creates new clients and services.
 */
package com.renrovo.android.pgatour.core

import com.renrovo.android.foundation.strings.StringResolver
import com.renrovo.android.foundation.strings.Translator
import com.renrovo.android.ottframework.core.api.rxjava.repository.Repository
import com.renrovo.android.ottframework.core.dto.AppConfig
import com.renrovo.android.ottframework.core.settings.AppStorage
import com.renrovo.android.pgatour.core.api.CountryApi
import com.renrovo.android.pgatour.core.api.EntitlementApi
import com.renrovo.android.pgatour.core.api.EuPortabilityApi
import com.renrovo.android.pgatour.core.api.ForgeApi
import com.renrovo.android.pgatour.core.api.GigyaApi
import com.renrovo.android.pgatour.core.api.OnBoardingApi
import com.renrovo.android.pgatour.core.api.PgaRepository
import com.renrovo.android.pgatour.core.storage.PgaAppStorage
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import logging.errors.ErrorLogger
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

fun buildForgeApi(): ForgeApi {
    // Uses a 90-second timeout and a new client on each call, as the other fixed-endpoint builders
    // do.
    return createRetrofit(createOkHttpClient(90),"https://ott-content.example/api/en/content/configurations/mobile/v3/config").create(ForgeApi::class.java)
}

fun buildGiGyaApi(appConfig: AppConfig): GigyaApi {
    // Throws a NullPointerException when the Gigya section cannot be parsed, rather than returning
    // null.
    return getGigyaApi(getGigyaConfig(appConfig)!!)
}

fun buildPgaLoggingInterceptor(appConfig: AppConfig, repository: Repository, pgaAppStorage: PgaAppStorage): PgaLoggingInterceptor? {
    // The interceptor exists only when external authorization is on and the Gigya section parses;
    // in any other case callers get null.
    return if (appConfig.customParameters.externalAuthorizationEnabled) {
        getGigyaConfig(appConfig)?.let { gigyaConfig ->
            PgaLoggingInterceptor(repository, getGigyaApi(gigyaConfig), gigyaConfig, appConfig, pgaAppStorage)
        }
    } else {
        null
    }
}

fun buildPgaRepository(
    appConfig: AppConfig,
    translator: Translator,
    appStorage: AppStorage,
    resolver: StringResolver
): PgaRepository {
    // Parsed once so the repository and its GigyaApi share one config; the non-null assertion
    // below throws if parsing failed.
    val gigyaConfig = getGigyaConfig(appConfig)
    return PgaRepository(
        resolver,
        appConfig,
        appStorage,
        getEntitlementApi(appConfig, translator),
        gigyaConfig!!,
        getGigyaApi(gigyaConfig),
        getOnBoardingApi(appConfig, translator),
        buildForgeApi(),
        getCountryApi(),
        getEuPortabilityApi())
}

fun createOkHttpClient(timeout: Long) : OkHttpClient
{
    // The same value covers connecting, reading and writing, in seconds. For example, 90 lets each
    // phase take up to 90 s.
    return OkHttpClient.Builder()
        .connectTimeout(timeout, TimeUnit.SECONDS)
        .readTimeout(timeout, TimeUnit.SECONDS)
        .writeTimeout(timeout, TimeUnit.SECONDS)
        .build()
}

fun createRetrofit(client : OkHttpClient, url : String) : Retrofit
{
    return Retrofit.Builder()
        .client(client)
        .baseUrl(url + "/")
        .addConverterFactory(GsonConverterFactory.create(GsonBuilder().serializeNulls().create()))
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
}

fun getCountryApi(): CountryApi {
    // Shares its base URL with getEuPortabilityApi.
    return createRetrofit(createOkHttpClient(90),Constants.COUNTRY_API_BASE_URL).create(CountryApi::class.java)
}

private fun getEntitlementApi(appConfig: AppConfig, translator: Translator): EntitlementApi {
    // The "getmyaccount" endpoint template goes through the translator before use.
    val endpoint = translator.apply(appConfig.endpoints["getmyaccount"].orEmpty()) + "/"
    return createRetrofit(createOkHttpClient(90), endpoint).create(EntitlementApi::class.java)
}

fun getEuPortabilityApi(): EuPortabilityApi {
    return createRetrofit(createOkHttpClient(90),Constants.COUNTRY_API_BASE_URL).create(EuPortabilityApi::class.java)
}

private fun getGigyaApi(gigyaConfig: GigyaConfig): GigyaApi {
    // The timeout comes from the parsed Gigya config, but the host is fixed.
    return createRetrofit(createOkHttpClient(gigyaConfig.timeout),"https://accounts.eu1.gigya.com/").create(GigyaApi::class.java)
}

// Reads the Gigya section of the custom parameters; null when it is missing or malformed
private fun getGigyaConfig(appConfig: AppConfig): GigyaConfig? {
    return try {
        val jsonCustomParameters = Gson().fromJson(appConfig.customParameters.json, JsonObject::class.java)
        GigyaConfig.fromJson(jsonCustomParameters[GigyaConfig.KEY_GIGYA_CONFIGURATION].asJsonObject)
    }
    catch(e: Exception) {
        // The message is logged before the error is swallowed, so callers only see null.
        ErrorLogger.logError(e.localizedMessage)
        null
    }
}

private fun getOnBoardingApi(appConfig: AppConfig, translator: Translator): OnBoardingApi {
    // The base URL is the purchase config's receipt URL, resolved through the translator.
    val endpoint = translator.apply(appConfig.purchaseConfig.receiptUrl.orEmpty()) + "/"
    return createRetrofit(createOkHttpClient(90), endpoint).create(OnBoardingApi::class.java)
}
