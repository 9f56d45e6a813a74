/*
 * Hosts the video player fragment, built in onCreate from a configuration parcelable passed in the
 * launching intent. The player's listener forwards each non-null analytics payload to an optional
 * analytics listener. When the rate-app interactor asks for a video check, it also feeds the
 * payload to the tracking helper. When the player exits and the tracking helper has a result, the
 * activity returns the playback time and bitrate through setResult(RESULT_OK) and finishes. If no
 * result exists yet, it removes the fragment and finishes on the next analytics event or after one
 * second, whichever comes first. onDestroy disposes the pending timer.
 */
package com.renrovo.android.ottframework.ui.base.activities

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.renrovo.android.ottframework.core.interactors.DivaTrackingHelper
import com.renrovo.android.ottframework.core.interactors.RateAppDialogInteractor
import com.renrovo.android.ottframework.core.interactors.TrackResult
import com.renrovo.android.ottframework.core.player.DivaAnalyticsListener
import com.renrovo.android.ottframework.core.player.DivaPlayerConfiguration
import com.renrovo.divaandroidlib.API.DivaListener
import com.renrovo.divaandroidlib.models.AnalyticsPayload
import com.renrovo.divaandroidlib.models.CustomActionPayload
import com.renrovo.divaandroidlib.models.VideoDataModel
import com.renrovo.divaandroidlib.services.providers.FirebaseEvent
import com.renrovo.divaandroidlib.ui.DivaFragment
import com.renrovo.ottframework.R
import com.google.android.gms.cast.framework.CastContext

import io.reactivex.Completable
import io.reactivex.disposables.CompositeDisposable
import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance
import org.kodein.di.generic.instanceOrNull

import java.util.concurrent.TimeUnit

class DivaActivity : AppCompatActivity(), KodeinAware {

    override val kodein by kodein()
    private val divaTrackingHelper: DivaTrackingHelper by instance()
    private val rateAppDialogInteractor: RateAppDialogInteractor by instance()
    /**
     * Resolves to null when no binding exists, and analytics forwarding is then skipped.
     */
    private val divaAnalyticsListener: DivaAnalyticsListener? by instanceOrNull()

    /**
     * Holds the one-second fallback timer so that onDestroy can cancel it.
     */
    private val disposable = CompositeDisposable()
    // set when the player exits before a tracking result is available
    private var awaitTermination = false

    companion object {
        const val EXTRA_DIVA_CONFIGURATION = "KEY_DIVA_CONFIGURATION"
        const val DIVA_REQUEST_CODE = 1507
        const val KEY_DURATION = "duration"
        const val KEY_BITRATE = "bitrate"
    }

    /**
     * Fetching the shared cast context here makes it exist before the player starts. A failure is
     * only logged, so playback still opens without casting.
     */
    private fun initChromecast() {
        try {
            CastContext.getSharedInstance(this)
        } catch (e: Exception) {
            timber.log.Timber.e(e)
        }
    }

    private val divaListener = object : DivaListener {
        override fun onAnalyticEvent(payload: AnalyticsPayload?) {
            payload?.let { divaAnalyticsListener?.processPayload(it) }
            // Payloads reach the tracking helper only while the check is on, so the result can be
            // set only in that case.
            if(rateAppDialogInteractor.shouldCheckVideo) {
                processEvent(payload)
            }
        }
        private fun processEvent(payload: AnalyticsPayload?){
            divaTrackingHelper.onEvent(payload)
            // This flag is set only after exit when no result was ready. The first event that
            // arrives afterwards finishes the activity, whether or not a result has appeared by
            // then.
            if (awaitTermination) {
                divaTrackingHelper.result?.let { savePlaybackInfo(it) }
                finish()
            }
        }

        override fun onCustomActionResponse(payload: CustomActionPayload?) {
        }
        override fun onEntitlementError(errorCode: Int, errorMessage: String?, videoDataModel: VideoDataModel?) {
        }

        override fun onFirebaseEvent(firebaseEvent: FirebaseEvent?) {
        }

        override fun onExit() {
            // With the check off, or after playback errors, the activity finishes without calling
            // setResult, so the caller gets no duration or bitrate.
            if (rateAppDialogInteractor.shouldCheckVideo && !divaTrackingHelper.wasErrors) {
                trySaveInfo()
            } else {
                finish()
            }
        }

        private fun removeFragment() {
            supportFragmentManager.findFragmentById(R.id.container)?.let {
                // commitAllowingStateLoss lets the removal go through even if the activity state
                // has already been saved.
                supportFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
            }
        }

        private fun trySaveInfo() {
            val result = divaTrackingHelper.result
            if (result != null) {
                savePlaybackInfo(result)
                finish()
            } else {
                // This must be set before the fragment is removed, so that any trailing analytics
                // event triggers the finish in processEvent.
                awaitTermination = true
                removeFragment()
                // close anyway if no further analytics event arrives within a second
                disposable.add(Completable.timer(1, TimeUnit.SECONDS)
                    .subscribe { this@DivaActivity.finish() })
            }
        }
    }

    /**
     * Puts the playback time under "duration" and the bitrate under "bitrate" in the result
     * intent, for example 120 and 800 from a tracking result.
     */
    private fun savePlaybackInfo(trackResult: TrackResult) = Intent().apply {
        putExtra(KEY_DURATION, trackResult.playbackTime)
        putExtra(KEY_BITRATE, trackResult.bitrate)
    }.let { setResult(RESULT_OK, it) }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initChromecast()
        setContentView(R.layout.activity_diva)
        val divaConfiguration = intent.getParcelableExtra<DivaPlayerConfiguration>(EXTRA_DIVA_CONFIGURATION)
        val divaFragment =
            DivaFragment.newInstance(
                context = applicationContext,
                videoId = divaConfiguration.videoId,
                entitlementUser = divaConfiguration.entitlementUser,
                embedMode = divaConfiguration.embedMode,
                settingsUrl = divaConfiguration.divaSettingsUrl,
                params = divaConfiguration.getDivaParams(),
                sharedKey = divaConfiguration.masterKey,
                settingsError = divaConfiguration.settingsErrorMessage,
                networkError = divaConfiguration.networkErrorMessage,
                divaListener = divaListener,
                bitratePreferences = null,
                deepLinkValue = divaConfiguration.deepLinkValue,
                deepLinkType = divaConfiguration.deepLinkType
            )
        // Replaces the contents of the same container that removeFragment later looks up.
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.container, divaFragment)
            .commit()
    }

    override fun onDestroy() {
        // Disposing here cancels a fallback timer that is still pending, so it cannot fire finish
        // after destruction.
        disposable.dispose()
        super.onDestroy()
    }
}
