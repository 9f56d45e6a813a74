/*
 * Base activity that feeds the Adobe Mobile SDK on every resume and pause. onResume calls
 * startAdobeSdk, which syncs the stored user identifier with the login state and sets the
 * advertising identifier. Fetching that identifier also schedules a delayed lifecycleStart
 * carrying environment context data, and onPause calls lifecyclePause. appStorage is resolved
 * lazily from the Kodein container and is shared with subclasses.
 */
package com.renrovo.android.pgatour.activities

import com.adobe.marketing.mobile.Identity
import com.adobe.marketing.mobile.MobileCore
import com.adobe.marketing.mobile.VisitorID
import com.renrovo.android.ottframework.ui.base.activities.BaseActivity
import com.renrovo.android.pgatour.BuildConfig
import com.renrovo.android.pgatour.core.analytics.AdobeAnalyticsContextKeys
import com.renrovo.android.pgatour.core.analytics.AdobeAnalyticsContextValues
import com.renrovo.android.pgatour.core.storage.PgaAppStorage
import com.renrovo.android.pgatour.utils.getConnectionType
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import org.kodein.di.TT
import org.kodein.di.Instance
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * The default handler in place before the first screen put in its own. Each screen's handler
 * passes a crash on to it, so the screens' handlers never wrap one another.
 */
internal val crashHandlerBeforeApp: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()

/**
 * Subclasses inherit both the Adobe lifecycle calls and the appStorage access.
 */
abstract class AnalyticsActivity : BaseActivity() {

    companion object {
        /**
         * Renders time with milliseconds and a numeric zone offset such as +0100.
         */
        private const val DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSZ"
        /**
         * This key and the next one are both given the same user identifier in startAdobeSdk.
         */
        private const val GOLF_TV_UID_KEY = "golftvuid"
        private const val ADOBE_CAMPAIGN_ID_KEY = "AdobeCampaignID"
    }

    // Lazily resolved from the dependency container
    private val appStorageDelegate: Lazy<PgaAppStorage> =
            Instance(TT(PgaAppStorageTypeReference()), null).provideDelegate(this, AnalyticsActivity::appStorage)
    // Resolved on first access, so the DI lookup happens the first time a resume or crash needs
    // storage.
    val appStorage : PgaAppStorage by appStorageDelegate

    // Returns null if the lookup throws. Every call also schedules lifecycleStart, so each resume
    // sends fresh context data.
    private fun getAdvertisingIdentifier(): String? {

        val context = applicationContext
        var advertisingId: String? = null
        try {
            advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(context)?.id
        } catch (e: Exception) {
            Timber.e(e.localizedMessage)
        }

        // Sends the environment context data to Adobe asynchronously
        Completable.fromRunnable(Runnable {

            // Nullable types match the map type that lifecycleStart takes.
            val contextData = mutableMapOf<String?, String?>()
            setEnvironmentContextData(contextData)

            // Runs about 500 ms later on an io thread. The returned Disposable is not kept, so
            // nothing cancels it.
            MobileCore.lifecycleStart(contextData)
        }).delay(500L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .subscribe()

        return advertisingId
    }

    // Fills the caller's map in place instead of returning a new one.
    private fun setEnvironmentContextData(contextData: MutableMap<String?, String?>) {

        // A new formatter is made on each call because SimpleDateFormat is not thread-safe, and
        // this runs on an io thread.
        val dateFormat = SimpleDateFormat(DATE_PATTERN, Locale.getDefault())

        contextData[AdobeAnalyticsContextKeys.EnvConnection.key] = getConnectionType(this)
        // Three-letter codes, for example "USA" and "eng".
        contextData[AdobeAnalyticsContextKeys.EnvCountry.key] = Locale.getDefault().isO3Country
        contextData[AdobeAnalyticsContextKeys.EnvLanguage.key] = Locale.getDefault().isO3Language
        contextData[AdobeAnalyticsContextKeys.EnvOrientation.key] =
                if (this.deviceInfoProvider.isPortrait)
                    AdobeAnalyticsContextValues.Portrait.value
                else
                    AdobeAnalyticsContextValues.Landscape.value

        contextData[AdobeAnalyticsContextKeys.EnvPlatform.key] = AdobeAnalyticsContextValues.Android.value
        contextData[AdobeAnalyticsContextKeys.EnvProperty.key] = AdobeAnalyticsContextValues.GolfTV.value
        contextData[AdobeAnalyticsContextKeys.EnvTimestamp.key] = dateFormat.format(Calendar.getInstance().time)
        // Formatted as "VERSION_NAME (VERSION_CODE)".
        contextData[AdobeAnalyticsContextKeys.EnvVersionNum.key] = "${BuildConfig.VERSION_NAME} (${BuildConfig.VERSION_CODE})"
    }

    private fun startAdobeSdk(){

        val identifierMap = hashMapOf(
                GOLF_TV_UID_KEY to appStorage.user.userIdentifier,
                ADOBE_CAMPAIGN_ID_KEY to appStorage.user.userIdentifier)

        // The identifiers are the same in both branches; only the authentication state reported to
        // Adobe changes.
        if (appStorage.isLoggedIn()) {
            Identity.syncIdentifiers(identifierMap, VisitorID.AuthenticationState.AUTHENTICATED)
        } else {
            Identity.syncIdentifiers(identifierMap, VisitorID.AuthenticationState.LOGGED_OUT)
        }

        // This call also triggers the delayed lifecycleStart inside getAdvertisingIdentifier.
        MobileCore.setAdvertisingIdentifier(getAdvertisingIdentifier())
    }

    override fun onPause() {
        super.onPause()

        MobileCore.lifecyclePause()
    }

    override fun onResume() {
        super.onResume()

        startAdobeSdk()
    }
}
