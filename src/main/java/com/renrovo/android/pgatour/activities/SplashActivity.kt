/*
 * Shows the splash screen at launch after installing the security provider. When the launch intent
 * carries a push delivery id, it sends push click and open events through MobileCore.
 * onCreateActivity then shows SplashView, stores that the pop-up may be shown, and installs a
 * crash handler that records a crashed session.
 */
package com.renrovo.android.pgatour.activities

import android.os.Bundle

import com.adobe.marketing.mobile.MobileCore
import com.renrovo.android.ottframework.ui.base.FragmentAnimation
import com.renrovo.android.ottframework.ui.base.screens.IScreen
import com.renrovo.android.pgatour.R
import com.renrovo.android.pgatour.core.analytics.AdobeAnalyticsContextKeys
import com.renrovo.android.pgatour.core.analytics.AdobeAnalyticsContextValues
import com.renrovo.android.pgatour.core.analytics.AdobePushDataMapKeys
import com.renrovo.android.pgatour.core.analytics.AdobePushImpressionsAction
import com.renrovo.android.pgatour.screens.ScreenName
import com.renrovo.android.pgatour.screens.splash.SplashView
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.common.GooglePlayServicesUtil
import com.google.android.gms.security.ProviderInstaller

import timber.log.Timber

import java.util.LinkedHashMap

class SplashActivity : AnalyticsActivity() {
    override val contentViewId: Int
        get() = R.layout.activity_splash

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Update the Android security provider
        updateAndroidSecurityProvider()

        this.requestedOrientation = desiredOrientation

        // False when there is no intent or no extras. Only the DID key is checked here, so the
        // tracking below still needs both ids.
        val containsPush = intent?.extras?.containsKey(AdobePushDataMapKeys.DID.key) ?: false
        if (containsPush)
            trackPushNotification()
    }

    private fun trackPushNotification() {
        Timber.i("[ADBMob] Opening from Push notification")
        val intent = intent
        // Not null here, because onCreate calls this only after finding the DID key in these
        // extras.
        val bundle = intent.extras!!

        val did: String? = bundle.getString(AdobePushDataMapKeys.DID.key)
        val mid: String? = bundle.getString(AdobePushDataMapKeys.MID.key)

        val contextData = LinkedHashMap<String, String>()

        // Both ids must be present, or no event is tracked.
        if (did != null && mid != null) {
            // Add delivery id
            contextData.put(AdobeAnalyticsContextKeys.DeliveryId.key, did)
            // Add broadlog id
            contextData.put(AdobeAnalyticsContextKeys.BroadlogId.key, mid)
            contextData.put(AdobeAnalyticsContextKeys.EnvPlatform.key, AdobeAnalyticsContextValues.Android.value)
            // Add action type and track CLICK action
            contextData.put(AdobeAnalyticsContextKeys.Action.key, AdobePushImpressionsAction.CLICK.value)
            Timber.d("[ADBMob] Tracking CLICK action -> $contextData")
            MobileCore.trackAction("tracking", contextData)

            // Assign new action type and track OPEN action
            contextData.put(AdobeAnalyticsContextKeys.Action.key, AdobePushImpressionsAction.OPEN.value)
            Timber.d("[ADBMob] Tracking OPEN action -> $contextData")
            MobileCore.trackAction("tracking", contextData)
        }
    }

    override fun onCreateActivity(savedInstanceState: Bundle?) {

        // selectFragment below ignores its arguments, so null data is fine.
        selectFragment(ScreenName.SPLASH, null)

        appStorage.storeCanAskPopUpShowUp(true)

        // On an uncaught exception it stores the last session as crashed with a count of 1, then
        // passes the crash on to crashHandlerBeforeApp when that is non-null.
        val previousHandler = crashHandlerBeforeApp
        Thread.setDefaultUncaughtExceptionHandler( object : Thread.UncaughtExceptionHandler {
            override fun uncaughtException(thread: Thread?, throwable: Throwable?) {
                appStorage.storeLastSessionCrash(true)
                appStorage.storeCountLastSessions(1)
                previousHandler?.uncaughtException(thread, throwable)
            }
        })
    }


    override fun selectFragment(fragmentName: IScreen, data: Bundle?, addToBackStack: Boolean, animation: FragmentAnimation?) {
        // Whatever screen is asked for, the container is replaced with a new SplashView and
        // nothing is added to the back stack.
        supportFragmentManager.beginTransaction()
                .replace(R.id.container, SplashView.newInstance())
                .commit()
    }

    /**
     * Installs the security provider through [ProviderInstaller] if needed.
     */
    private fun updateAndroidSecurityProvider() {

        try {
            // A repairable Play services error and missing Play services are both caught, so the
            // splash goes on either way.
            ProviderInstaller.installIfNeeded(this)
        } catch (e: GooglePlayServicesRepairableException) {

            GooglePlayServicesUtil.getErrorDialog(e.connectionStatusCode, this, 0)

        } catch (e: GooglePlayServicesNotAvailableException) {
            Timber.e("Google Play Services not available.")
        }

    }
}
