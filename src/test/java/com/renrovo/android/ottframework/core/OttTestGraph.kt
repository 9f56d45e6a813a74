package com.renrovo.android.ottframework.core

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.ConnectivityManager
import android.view.WindowManager
import com.google.gson.Gson
import com.google.gson.JsonDeserializer
import com.renrovo.android.foundation.strings.FormatterProcessor
import com.renrovo.android.foundation.strings.StringResolver
import com.renrovo.android.foundation.strings.StringTranslator
import com.renrovo.android.foundation.strings.Translator
import com.renrovo.android.offlinevideo.VideoDownloader
import com.renrovo.android.offlinevideo.WebServer
import com.renrovo.android.offlinevideo.http.Downloader
import com.renrovo.android.offlinevideo.realm.QueuePersistenceManager
import com.renrovo.android.offlinevideo.storage.StorageHelper
import com.renrovo.android.ottframework.core.analytics.AnalyticsProcessor
import com.renrovo.android.ottframework.core.api.FeedConverter
import com.renrovo.android.ottframework.core.api.FeedFilter
import com.renrovo.android.ottframework.core.api.ScheduledVideoConverter
import com.renrovo.android.ottframework.core.api.reponses.ResponseVocabulary
import com.renrovo.android.ottframework.core.api.reponses.config.CustomParameters
import com.renrovo.android.ottframework.core.api.rxjava.fakefeed.FakeFeeds
import com.renrovo.android.ottframework.core.api.rxjava.repository.EntitlementErrorParser
import com.renrovo.android.ottframework.core.api.rxjava.repository.Repository
import com.renrovo.android.ottframework.core.download.DownloadManager
import com.renrovo.android.ottframework.core.download.DownloadRequestBuilder
import com.renrovo.android.ottframework.core.dto.AppConfig
import com.renrovo.android.ottframework.core.injections.*
import com.renrovo.android.ottframework.core.interactors.*
import com.renrovo.android.ottframework.core.model.ItemModel
import com.renrovo.android.ottframework.core.model.StateModel
import com.renrovo.android.ottframework.core.model.cache.realm.RealmCache
import com.renrovo.android.ottframework.core.notifications.NotificationInteractor
import com.renrovo.android.ottframework.core.player.DivaConfigurationFactory
import com.renrovo.android.ottframework.core.notifications.NotificationType
import com.renrovo.android.ottframework.core.push.PushDataProcessor
import com.renrovo.android.ottframework.core.scheduler.TaskScheduler
import com.renrovo.android.ottframework.core.settings.AppStorage
import com.renrovo.android.ottframework.core.settings.SecuredStorage
import com.renrovo.android.ottframework.core.translations.DefaultResolutionsProvider
import com.renrovo.android.ottframework.core.utils.ToastHelper
import com.renrovo.android.ottframework.ui.base.SoftEntitlementProcessor
import com.renrovo.android.ottframework.ui.base.screens.pager.PagerMenuHelper
import okhttp3.OkHttpClient
import org.kodein.di.Kodein
import org.kodein.di.direct
import org.kodein.di.generic.bind
import org.kodein.di.generic.constant
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton
import org.kodein.di.generic.with
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import standin.backend.CONFIG_PATH
import standin.backend.StandInBackend
import standin.backend.serveAccounts
import java.io.File
import java.util.Locale

/**
 * The framework's Kodein graph as the app joins it: the Context and system services, the build's
 * constants, and the framework module's bindings. The module (injections/OttModuleInit.kt) also
 * (with the tags of injections/Modules.kt) binds UI types that are not in the build yet, so its other
 * bindings stand here, creator by creator, for the job tests of downloads, push, scheduler and analytics.
 */
fun ottTestKodein(context: Context, notificationIntent: Intent, app: Kodein.MainBuilder.() -> Unit = {}) = Kodein(allowSilentOverride = true) {
    bind<Context>() with instance(context)
    bind<Resources>() with provider { context.resources }
    bind<WindowManager>() with provider { context.getSystemService(Context.WINDOW_SERVICE) as WindowManager }
    bind<ConnectivityManager>() with provider { context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager }
    bind<NotificationManager>() with provider { context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager }
    bind<AlarmManager>() with provider { context.getSystemService(Context.ALARM_SERVICE) as AlarmManager }
    constant("appId") with "com.renrovo.android.pgatour"
    constant("defaultEnvironment") with "production"
    constant("authenticationClientId") with "pgatour-android"
    constant("versionName") with "3.6.0"
    constant("versionCode") with 30600000
    bind<LoginInterceptor>() with singleton { instance<SimpleLoginInterceptor>() }
    bind<NotificationInteractor>() with singleton {
        object : NotificationInteractor(kodein, context) {
            override fun getNotificationIntent(type: NotificationType) = notificationIntent
            override val notificationIcon = android.R.drawable.sym_def_app_icon
        }
    }

    bind<Locale>(tag = "locale") with singleton { FirstLocaleFactory(this) }
    bind<String>(tag = "configName") with singleton { OttModule2(this) }
    bind<JsonDeserializer<CustomParameters>>() with singleton { CustomParameterJsonAdapterProvider(this) }
    bind<JsonDeserializer<ResponseVocabulary>>() with singleton { ResponseVocabularyJsonAdapterProvider(this) }
    bind<Gson>() with singleton { GsonProvider(this) }
    bind<GsonConverterFactory>() with singleton { GsonConverterFactoryProvider(this) }
    bind<RxJava2CallAdapterFactory>() with singleton { RxJava2CallAdapterFactoryProvider(this) }
    bind<OkHttpClient>(tag = "SIMPLE_CLIENT") with singleton { OttModule15(this) }
    bind<Retrofit>(tag = "SIMPLE_RETROFIT") with singleton { OttModule16(this) }
    bind<Retrofit>() with singleton { OttRetrofitProvider(this) }
    bind<SecuredStorage>() with singleton { SecuredStorageProvider(this) }
    bind<AppStorage>() with singleton { OttModule13(this) }
    bind<StateModel>() with singleton { StateModelProvider(this) }
    bind<ItemModel>() with singleton { ItemModelProvider(this) }
    bind<GlobalEvent>() with singleton { GlobalEventProvider(this) }
    bind<FormatterProcessor>() with singleton { FormatterProcessorProvider(this) }
    bind<DefaultResolutionsProvider>() with singleton { DefaultResolutionsProviderFactory(this) }
    bind<StringResolver>() with singleton { StringResolverProvider(this) }
    bind<StringTranslator>() with singleton { StringTranslatorProvider(this) }
    bind<Translator>() with singleton { TranslatorProvider(this) }
    bind<DeviceInfoProvider>() with singleton { DeviceInfoProviderFactory(this) }
    bind<RealmCache>() with singleton { RealmCacheFactory(this) }
    bind<FakeFeeds>() with singleton { OttModule14(this) }
    bind<EntitlementErrorParser>() with singleton { EntitlementErrorParserProvider(this) }
    bind<ConfigInteractor>() with singleton { ConfigInteractorFactory(this) }
    bind<ConfigProvider>() with singleton { OttModule17(this) }
    bind<AppConfig>() with singleton { OttModule18(this) }
    bind<AppConfigWrapper>() with singleton { OttModule19(this) }
    bind<Repository>() with singleton { RepositoryProvider(this) }
    bind<FeedConverter>() with singleton { OttModule20(this) }
    bind<FeedFilter>() with singleton { FeedFilterFactory(this) }
    bind<SimpleLoginInterceptor>() with singleton { SimpleLoginInterceptorProvider(this) }
    bind<RefreshUserDetailsInteractor>() with singleton { RefreshUserDetailsInteractorFactory(this) }
    bind<ReLoginInteractor>() with singleton { ReLoginInteractorProvider(this) }
    bind<AuthenticationInteractor>() with singleton { AuthenticationInteractorProvider(this) }
    bind<AnalyticsProcessor>() with singleton { OttModule22(this) }
    bind<AnalyticsHelper>() with singleton { AnalyticsHelperProvider(this) }
    bind<PermissionsInteractor>() with singleton { PermissionsInteractorProvider(this) }
    bind<ToastHelper>() with singleton { ToastHelperProvider(this) }
    bind<StorageHelper>() with singleton { StorageHelperProvider(this) }
    bind<Downloader>() with singleton { DownloaderFactory(this) }
    bind<DownloadRequestBuilder>() with singleton { OttModule12(this) }
    bind<ScheduledVideoConverter>() with singleton { OttModule21(this) }
    bind<PagerMenuHelper>() with singleton { PagerMenuHelperProvider(this) }
    bind<SoftEntitlementProcessor>() with provider { SoftEntitlementProcessorFactory(this) }
    bind<DownloadManager>() with provider { DownloadManagerFactory(this) }
    bind<DownloadInteractor>() with provider { DownloadInteractorFactory(this) }
    bind<DownloadPermissionInteractor>() with provider { DownloadPermissionInteractorFactory(this) }
    bind<ScheduledDownloadInteractor>() with provider { ScheduledDownloadInteractorFactory(this) }
    bind<TaskScheduler>() with provider { TaskSchedulerProvider(this) }
    bind<PushDataProcessor>() with provider { PushDataProcessorProvider(this) }
    bind<DivaConfigurationFactory>() with singleton { DivaConfigurationFactoryProvider(this) }
    app()
}

/**
 * The application as the app's App joins it: an OttApp whose Kodein is the framework's graph, for
 * the services and receivers that find their Kodein through the application. Its notifications open
 * the app's splash screen.
 */
class OttTestApp : OttApp() {
    override val kodein by lazy {
        ottTestKodein(this, Intent().setClassName(this, "com.renrovo.android.pgatour.activities.SplashActivity"))
    }
}

/**
 * The local web server of offline playback. The download manager starts it once per process and
 * keeps no handle to it, so a test that downloads starts it first (the manager's start then finds
 * the port taken and goes on) and stops it at the end.
 */
fun localWebServer(context: Context) = WebServer(context, StorageHelper.getInstance(context, context.packageName)).apply { start() }

/** A process restart for the offline library: its process-wide objects go, what it stored stays. */
fun resetOfflineVideo() {
    listOf(DownloadInjection::class.java to "downloadManager", VideoDownloader::class.java to "INSTANCE",
            QueuePersistenceManager::class.java to "INSTANCE", StorageHelper::class.java to "instance").forEach { (type, name) ->
        type.getDeclaredField(name).apply { isAccessible = true }.set(DownloadInjection.takeIf { type == DownloadInjection::class.java }, null)
    }
}

/** The stand-in backend with its account and video services, on a free port. */
fun standInBackend() = StandInBackend(File("stubs/standin/backend/data")).apply { serveAccounts() }.start()

/** What the app start does first: the configuration from the backend, into the cache the graph's AppConfig reads. */
fun Kodein.loadConfig(backend: StandInBackend): AppConfig =
        direct.instance<ConfigProvider>().loadConfig(backend.baseUrl + CONFIG_PATH).blockingGet()

/** A login with the stored credentials, kept as the app keeps them (token, login and password). */
fun Kodein.logIn(email: String, password: String) {
    val storage = direct.instance<AppStorage>()
    storage.storeToken(direct.instance<LoginInterceptor>().login(email, password).blockingGet())
    storage.login = email
    storage.password = password
}
