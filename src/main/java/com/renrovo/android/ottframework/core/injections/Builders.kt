/*
 * Factory functions that assemble the networking, storage, string and scheduling objects, several
 * of them pulling their dependencies from Kodein. On the networking side, buildGson and
 * buildRxJava2CallAdapterFactory feed buildRetrofit, which adds a client with a
 * network-availability check and a token authenticator. buildRepository then generates API queries
 * from that Retrofit and pairs them with a Realm-backed cache. For strings, a placeholder resolver
 * sits under a translator that is seeded from the cached vocabulary. buildCache and buildScheduler
 * each initialise Realm before building their configuration.
 */
package com.renrovo.android.ottframework.core.injections

import android.app.AlarmManager
import android.content.Context
import android.support.annotation.StringRes

import com.renrovo.android.foundation.strings.FormatterProcessor
import com.renrovo.android.foundation.strings.StringResolver
import com.renrovo.android.foundation.strings.StringTranslator
import com.renrovo.android.foundation.strings.Translator
import com.renrovo.android.ottframework.core.GlobalEvent
import com.renrovo.android.ottframework.core.annotations.FeedValidator
import com.renrovo.android.ottframework.core.api.NetworkAvailableInterceptor
import com.renrovo.android.ottframework.core.api.TokenAuthenticator
import com.renrovo.android.ottframework.core.api.cachecontrol.CacheControl
import com.renrovo.android.ottframework.core.api.reponses.ResponseVocabulary
import com.renrovo.android.ottframework.core.api.reponses.config.CustomParameters
import com.renrovo.android.ottframework.core.api.reponses.feed.FeedMetadataJsonAdapter
import com.renrovo.android.ottframework.core.api.reponses.feed.FeedMetadataResponse
import com.renrovo.android.ottframework.core.api.rxjava.ConfigQueries
import com.renrovo.android.ottframework.core.api.rxjava.RxAPIQueries
import com.renrovo.android.ottframework.core.api.rxjava.fakefeed.FakeFeeds
import com.renrovo.android.ottframework.core.api.rxjava.repository.CacheRepository
import com.renrovo.android.ottframework.core.api.rxjava.repository.CommonRepository
import com.renrovo.android.ottframework.core.api.rxjava.repository.EntitlementErrorParser
import com.renrovo.android.ottframework.core.api.rxjava.repository.NetworkRepository
import com.renrovo.android.ottframework.core.api.rxjava.repository.Repository
import com.renrovo.android.ottframework.core.interactors.AppConfigWrapper
import com.renrovo.android.ottframework.core.model.cache.realm.RealmCache
import com.renrovo.android.ottframework.core.scheduler.Scheduler
import com.renrovo.android.ottframework.core.scheduler.TaskScheduler
import com.renrovo.android.ottframework.core.scheduler.realm.RealmTaskRepository
import com.renrovo.android.ottframework.core.settings.AppStorage
import com.renrovo.android.ottframework.core.translations.DefaultResolutionsProvider
import com.renrovo.android.ottframework.core.utils.updateUserResolutions
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer

import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import io.realm.RealmConfiguration

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import org.kodein.di.DKodeinAware
import org.kodein.di.Kodein
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.kodein.di.generic.on

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Client without the network check or authenticator; it shares only the default timeouts and the
 * debug step.
 */
fun buildSimpleClient(): OkHttpClient = OkHttpClient.Builder()
        .addDefaultTimeouts()
        .addDebugInterceptor()
        .build()

/**
 * Needs a GlobalEvent bound in Kodein. Interceptors run in the order they are added, so the
 * network-availability check runs before the debug one. OkHttp consults the authenticator only
 * when a response asks for authentication, such as a 401.
 */
private fun buildOkHttpClient(kodein: Kodein): OkHttpClient {
    val event: GlobalEvent = kodein.direct.instance()
    return OkHttpClient.Builder()
            .addDefaultTimeouts()
            .addInterceptor(NetworkAvailableInterceptor(event))
            .authenticator(TokenAuthenticator(kodein))
            .addDebugInterceptor()
            .build()
}

/**
 * serializeNulls makes Gson write null fields as JSON null instead of leaving them out. Custom
 * parameters and vocabulary use the deserializers passed in, while feed metadata always uses a new
 * FeedMetadataJsonAdapter.
 */
fun buildGson(
        customParametersAdapter: JsonDeserializer<CustomParameters>,
        vocabularyAdapter: JsonDeserializer<ResponseVocabulary>
): Gson = GsonBuilder().
        serializeNulls()
        .registerTypeAdapter(CustomParameters::class.java, customParametersAdapter)
        .registerTypeAdapter(FeedMetadataResponse::class.java, FeedMetadataJsonAdapter())
        .registerTypeAdapter(ResponseVocabulary::class.java, vocabularyAdapter).create()

/**
 * Uses the same base URL and factories as buildRetrofit, but the caller supplies the client.
 */
fun buildSimpleRetrofit(
        gsonFactory: GsonConverterFactory,
        client: OkHttpClient,
        adapterFactory: RxJava2CallAdapterFactory
): Retrofit = Retrofit.Builder()
        .client(client)
        .baseUrl("https://user-api-dev.example")
        .addConverterFactory(gsonFactory)
        .addCallAdapterFactory(adapterFactory)
        .build()

/**
 * Each call builds a fresh authenticated client, and the converter and call adapter factories must
 * already be bound in Kodein.
 */
fun buildRetrofit(kodein: Kodein): Retrofit {
    val direct = kodein.direct
    val gsonFactory: GsonConverterFactory = direct.instance()
    val adapterFactory: RxJava2CallAdapterFactory = direct.instance()
    return Retrofit.Builder()
            .client(buildOkHttpClient(kodein))
            .baseUrl("https://user-api-dev.example")
            .addConverterFactory(gsonFactory)
            .addCallAdapterFactory(adapterFactory)
            .build()
}

/**
 * Retrofit calls made through this factory are subscribed on the RxJava io scheduler, so callers
 * need not add subscribeOn for the request itself.
 */
fun buildRxJava2CallAdapterFactory(): RxJava2CallAdapterFactory = RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io())

fun buildConfigQueries(retrofit: Retrofit): ConfigQueries  = retrofit.create(ConfigQueries::class.java)

/**
 * Every method resolves placeholders first and then hands the result to the translator, so
 * translation sees text with its placeholders already filled.
 */
fun buildTranslator(
        context: Context,
        stringResolver: StringResolver,
        stringTranslator: StringTranslator
): Translator = object : Translator {
    override fun apply(text: String): String {
        val resolvedString = stringResolver.resolve(text)
        return stringTranslator.resolve(resolvedString)
    }

    override fun applyWithArgs(original: String, vararg resolutions: Pair<String, String>): String {
        val resolvedString = stringResolver.resolveWithArgs(original, *resolutions)
        return stringTranslator.resolve(resolvedString)
    }

    override fun apply(text: String, exclusionPlaceholderPrefix: String): String {
        val resolvedString = stringResolver.resolve(text, exclusionPlaceholderPrefix)
        return stringTranslator.resolve(resolvedString)
    }

    override fun apply(original: String, pattern: String, resolution: String): String {
        val resolvedString = stringResolver.resolve(original, pattern, resolution)
        return stringTranslator.resolve(resolvedString)
    }

    override fun apply(@StringRes resId: Int): String {
        // Resource id 0 is never valid and Context.getString would throw for it, so it gives an
        // empty string instead.
        if (resId == 0) return ""
        val originalString = context.getString(resId)
        val resolvedString = stringResolver.resolve(originalString)
        return stringTranslator.resolve(resolvedString)
    }
}

internal fun buildStringResolver(
        resolutionsProvider: DefaultResolutionsProvider,
        appStorage: AppStorage,
        formatterProcessor: FormatterProcessor
): StringResolver =
        StringResolver(formatterProcessor).also { stringResolver ->
            with(resolutionsProvider) { setDefaultPlaceholders(stringResolver) }
            // Runs after setDefaultPlaceholders, so the stored user resolutions are installed
            // after the defaults.
            stringResolver.updateUserResolutions(appStorage)
        }

/**
 * Creates new cache, network and combined repositories on each call. The network side uses
 * RxAPIQueries generated from the given Retrofit, and CommonRepository receives both repositories
 * together with the fake feeds and a FeedValidator.
 */
internal fun buildRepository(
        cache: RealmCache,
        appStorage: AppStorage,
        retrofit: Retrofit,
        authenticationClientId: String,
        fakeFeeds: FakeFeeds,
        appConfigWrapper: AppConfigWrapper,
        errorParser: EntitlementErrorParser
): Repository {
    val cacheRepository = CacheRepository(cache)
    val apiQueries = retrofit.create(RxAPIQueries::class.java)
    val networkRepository = NetworkRepository(CacheControl(), appStorage, authenticationClientId, appConfigWrapper, apiQueries, errorParser)
    return CommonRepository(cacheRepository, networkRepository, fakeFeeds, FeedValidator())
}

internal fun buildCache(context: Context, gson: Gson): RealmCache {
    // Realm must be initialised before RealmConfiguration.Builder is used.
    Realm.init(context.applicationContext)
    // Schema version 1 with deleteRealmIfMigrationNeeded: if the stored schema differs and no
    // migration is given, Realm deletes the file and its cached data instead of failing.
    val config = RealmConfiguration.Builder().schemaVersion(1).deleteRealmIfMigrationNeeded().build()
    return RealmCache(config, gson)
}

/**
 * The Context comes from Kodein. The task store's Realm configuration is identical to the cache's,
 * so both use Realm's default file.
 */
fun buildScheduler(kodein: DKodeinAware): TaskScheduler {
    val context = kodein.instance<Context>()
    val applicationContext = context.applicationContext
    // The alarm manager is resolved in the scope of the application context
    val alarmManager = kodein.on(applicationContext).instance<AlarmManager>()
    Realm.init(context)
    val config = RealmConfiguration.Builder().schemaVersion(1).deleteRealmIfMigrationNeeded().build()
    return Scheduler(RealmTaskRepository(config), context, alarmManager)
}

/**
 * Translations are set only when the cache holds a forced vocabulary with at least one entry; a
 * missing or empty one leaves the StringTranslator as constructed.
 */
internal fun buildStringTranslator(context: Context, cache: RealmCache, formatterProcessor: FormatterProcessor): StringTranslator {
    return StringTranslator(context, formatterProcessor).also {
        val vocabulary = cache.getForcedVocabulary()?.vocabulary
        if (vocabulary != null && vocabulary.isNotEmpty())
            it.setTranslations(vocabulary)
    }
}

/**
 * Connect, read and write timeouts all use NetworkRepository.TIMEOUT, in seconds.
 */
fun OkHttpClient.Builder.addDefaultTimeouts(): OkHttpClient.Builder {
    return connectTimeout(NetworkRepository.TIMEOUT, TimeUnit.SECONDS).readTimeout(NetworkRepository.TIMEOUT, TimeUnit.SECONDS).writeTimeout(NetworkRepository.TIMEOUT, TimeUnit.SECONDS)
}

fun OkHttpClient.Builder.addDebugInterceptor(): OkHttpClient.Builder {
    return this
}
