/*
 * Decides whether to ask the user to rate the app once a playback result Intent arrives.
 * checkDivaResult reads the duration and bitrate, waits one second on the injected scheduler, and
 * then continues on the main thread. There it increments the video counter in AppStorage. If the
 * config thresholds, the network connection and the counter all pass, it sends a SHOW_RATE_DIALOG
 * link to the ItemDispatcher. The counter in AppStorage is the only state carried from one call to
 * the next.
 */
package com.renrovo.android.ottframework.core.interactors

import android.content.Intent

import com.renrovo.android.ottframework.core.dto.AppConfig
import com.renrovo.android.ottframework.core.dto.Link
import com.renrovo.android.ottframework.core.dto.LinkAction
import com.renrovo.android.ottframework.core.settings.AppStorage
import com.renrovo.android.ottframework.ui.base.screens.ItemDispatcher

import io.reactivex.Completable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class RateAppDialogInteractor(
        private val appConfig: AppConfig,
        private val appStorage: AppStorage,
        private val deviceInfoProvider: DeviceInfoProvider,
        private val scheduler: Scheduler = Schedulers.computation()
) {
    /**
     * This is false when the feature is off in the config or the user has opted out; in that case
     * the counter is left alone.
     */
    val shouldCheckVideo: Boolean
        get() = appConfig.customParameters.inAppRateEnabled && !appStorage.getDontShowRateAPP()

    private fun shouldShow(duration: Int, bitrate: Int): Boolean {
        val inAppRateConfig = appConfig.customParameters.inAppRateConfig

        // Every comparison is strict except the one on the counter. With minPlaybackTime 30, a
        // playback of 30 fails and 31 passes. With count 3, the dialog can first show on the call
        // that raises the counter to 3.
        return inAppRateConfig != null &&
                deviceInfoProvider.hasConnection &&
                duration > inAppRateConfig.minPlaybackTime &&
                bitrate > inAppRateConfig.minBitrate &&
                appStorage.videosCounter >= inAppRateConfig.count
    }

    private fun showRateAppDialogIfNeeded(itemDispatcher: ItemDispatcher, duration: Int, bitrate: Int) {
        if (shouldCheckVideo) {
            // The counter goes up for every checked video, even when the dialog is then not shown.
            appStorage.videosCounter = appStorage.videosCounter + 1

            if (shouldShow(duration, bitrate)) {
                val dialogItem = Link(LinkAction.SHOW_RATE_DIALOG)
                itemDispatcher.processItem(dialogItem)
            }
        }
    }

    fun checkDivaResult(data: Intent, itemDispatcher: ItemDispatcher): Disposable? {
        val duration = data.getIntExtra("duration", -1)
        val bitrate = data.getIntExtra("bitrate", -1)

        // -1 is the default returned for a missing extra. A result lacking either value schedules
        // nothing and returns null.
        if (duration == -1 || bitrate == -1) return null

        // Disposing the returned handle before the second has passed cancels the check.
        return Completable.timer(1, TimeUnit.SECONDS, scheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action {
                    showRateAppDialogIfNeeded(itemDispatcher = itemDispatcher,
                            duration = duration, bitrate = bitrate)
                })
    }
}
