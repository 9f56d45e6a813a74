package com.renrovo.android.ottframework.core

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.ConnectivityManager
import android.view.WindowManager
import com.renrovo.android.offlinevideo.VideoDownloader
import com.renrovo.android.offlinevideo.WebServer
import com.renrovo.android.offlinevideo.realm.QueuePersistenceManager
import com.renrovo.android.offlinevideo.storage.StorageHelper
import com.renrovo.android.ottframework.core.dto.AppConfig
import com.renrovo.android.ottframework.core.injections.*
import com.renrovo.android.ottframework.core.interactors.*
import com.renrovo.android.ottframework.core.notifications.NotificationInteractor
import com.renrovo.android.ottframework.core.notifications.NotificationType
import com.renrovo.android.ottframework.core.settings.AppStorage
import org.kodein.di.Kodein
import org.kodein.di.direct
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton
import org.kodein.di.generic.with
import standin.backend.CONFIG_PATH
import standin.backend.StandInBackend
import standin.backend.serveAccounts
import java.io.File

/**
 * The framework's Kodein graph as the app joins it (App.kt): the Context and system services, the
 * framework module, the build's constants; the app's part is given by [app]. Its notifications open
 * [notificationIntent].
 */
fun ottTestKodein(context: Context, notificationIntent: Intent, app: Kodein.MainBuilder.() -> Unit = {}) = Kodein(allowSilentOverride = true) {
    bind<Context>() with instance(context)
    bind<Resources>() with provider { context.resources }
    bind<WindowManager>() with provider { context.getSystemService(Context.WINDOW_SERVICE) as WindowManager }
    bind<ConnectivityManager>() with provider { context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager }
    bind<NotificationManager>() with provider { context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager }
    bind<AlarmManager>() with provider { context.getSystemService(Context.ALARM_SERVICE) as AlarmManager }
    import(ottModule)
    import(configModule("com.renrovo.android.pgatour", "production", "pgatour-android", "3.6.0", 30600000))
    bind<LoginInterceptor>() with singleton { instance<SimpleLoginInterceptor>() }
    bind<NotificationInteractor>() with singleton {
        object : NotificationInteractor(kodein, context) {
            override fun getNotificationIntent(type: NotificationType) = notificationIntent
            override val notificationIcon = android.R.drawable.sym_def_app_icon
        }
    }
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
