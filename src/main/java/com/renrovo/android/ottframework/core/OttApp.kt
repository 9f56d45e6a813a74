/*
 * Sets up process-wide services at startup: Fabric crash reporting, a connectivity receiver for
 * video downloads on Android N and later, optional leak detection, a global RxJava error handler
 * and an encrypted preference store. Subclasses provide the Kodein container and switch features
 * through the open flags.
 */
package com.renrovo.android.ottframework.core

import android.content.IntentFilter
import android.os.Build
import android.support.multidex.MultiDexApplication
import com.crashlytics.android.Crashlytics
import com.crashlytics.android.answers.Answers
import com.renrovo.android.offlinevideo.VideoDownloader
import com.squareup.leakcanary.LeakCanary
import devliving.online.securedpreferencestore.DefaultRecoveryHandler
import devliving.online.securedpreferencestore.SecuredPreferenceStore
import timber.log.Timber
import io.fabric.sdk.android.Fabric
import io.reactivex.plugins.RxJavaPlugins
import org.kodein.di.KodeinAware

abstract class OttApp : MultiDexApplication(), KodeinAware {

    protected open val crashlyticsEnabled = true
    protected open val leakCanaryEnabled = false

    override fun onCreate() {
        super.onCreate()

        if (crashlyticsEnabled) {
            Fabric.with(this, Crashlytics(), Answers())
        } else {
            // Fabric is still initialised, but without the Crashlytics and Answers kits.
            Fabric.with(this)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) registerReceivers()

        // Skipped inside LeakCanary's own analyzer process.
        if (leakCanaryEnabled && !LeakCanary.isInAnalyzerProcess(this)) {
            LeakCanary.install(this)
        }

        // Without a handler, RxJava rethrows undeliverable errors and the app crashes; here they
        // go to onRxError instead.
        RxJavaPlugins.setErrorHandler {
            onRxError(it)
        }

        initSecureStorage()
    }

    protected open fun onRxError(error: Throwable) {
        Timber.e(error, "RxError")
    }

    private fun initSecureStorage() {
        try {
            SecuredPreferenceStore.init(
                applicationContext, "ottStore", "ott",
                "SECURE_STORE_KEY".toByteArray(),
                DefaultRecoveryHandler()
            )
        } catch (error: Throwable) {
            // Setup errors are only logged, so startup still finishes.
            Timber.e(error)
        }
    }

    private fun registerReceivers() {
        val wifiReceiver = VideoDownloader.WifiReceiver()
        val intentFilter = IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
        registerReceiver(wifiReceiver, intentFilter)
    }
}
