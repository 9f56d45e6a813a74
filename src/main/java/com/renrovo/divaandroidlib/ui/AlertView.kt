/*
 * Shows the current play-by-play alert from the engine's alerts service as a banner that slides to
 * the top margin, and hides it when there is no alert or the view is disabled. Subscriptions set
 * up in initialize route item changes, orientation changes and overlay-gone events into refresh,
 * and player-size changes into close tracking. A posted timer invalidates the current item after
 * the configured display time, except for back alerts. Analytics open and close events fire only
 * around fullscreen transitions, and dispose cancels the timer and drops the listeners and view
 * references.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.support.v4.view.ViewCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.components.FontTextView
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlay
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlayBodyAlert
import com.renrovo.divaandroidlib.services.VideoSwitchType

class AlertView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : UIDraggableView(context, attrs, defStyleAttr) {

    /**
     * Target y for show(); it stays 0 in this class, so the banner moves to the very top.
     */
    private var TOPMARGIN = 0f

    private var image: ImageView? = null
    private var title: FontTextView? = null
    private var subtitle: FontTextView? = null
    private var openButton: View? = null

    /**
     * Set from highlight mode in initialize and from recommendation visibility afterwards; while
     * true, refresh hides the banner instead of showing it.
     */
    private var isDisabled: Boolean = false

    /**
     * Refreshes first, then in fullscreen tracks an open for a non-null new item, or a close for
     * the old item when the new one is null.
     */
    private fun currentPbpChange(pbpOld: PlayByPlay?, pbpNew: PlayByPlay?) {
        engine?.let { engineValue ->
            refresh()

            if (engineValue.uiService.playerSize.isFullscreen) {
                pbpNew?.let {
                    trackAlertOpen(it)
                } ?: trackAlertClose(pbpOld)
            }
        }
    }

    /**
     * Leaving fullscreen counts the still-current alert as closed; entering fullscreen tracks
     * nothing here.
     */
    private fun playerSizeChange() {
        engine?.let { engineValue ->
            if (!engineValue.uiService.playerSize.isFullscreen) {
                val pbp = engineValue.alertsService.currentPbp
                trackAlertClose(pbp)
            }
        }
    }

    /**
     * Without an engine or settings data nothing changes, not even hiding, and a current item
     * whose body is not an alert is neither shown nor hidden.
     */
    private fun refresh(immediate: Boolean = false) {
        val engineValue = engine ?: return
        val pbp = engineValue.alertsService.currentPbp
        val settingModel = engineValue.settingsService.settingData ?: return

        if (pbp != null && !this.isDisabled) {
            val alert = pbp.body as? PlayByPlayBodyAlert
            if (alert != null) {
                show(pbp, immediate)

                // Cancelling first restarts the countdown on every refresh, so a displayTime of
                // 5000 gives a full 5 seconds from this call; back alerts get no timer and stay
                // until invalidated or dismissed.
                removeCallbacks(dismissRunnable)
                if (!PlayByPlayBodyAlert.isAlertBack(alert)) {
                    postDelayed(dismissRunnable, settingModel.settingsAlertsModel.displayTime.toLong())
                }
            }
        } else {
            hideDraggable()
        }
    }

    /**
     * Shows only when the player is not EMBEDDED_WINDOWED and the VR overlay is not on top;
     * otherwise the item is invalidated, so the alert is dropped rather than kept for later.
     */
    private fun show(pbp: PlayByPlay, immediate: Boolean = false) {
        (pbp.body as? PlayByPlayBodyAlert)?.let { alert ->
            engine?.let { engineValue ->
                if (engineValue.uiService.playerSize != PlayerSizes.EMBEDDED_WINDOWED && !engineValue.uiService.vrOverTheTop) {
                    if (PlayByPlayBodyAlert.isAlertBack(alert)) {
                        this.image?.setImageResource(R.drawable.diva_back_alert)
                    } else {
                        this.image?.setImageResource(R.drawable.diva_play_alert)
                    }

                    if (PlayByPlayBodyAlert.isAlertBack(alert)) {
                        this.title?.setText(engineValue.vocabularyService.getTranslation("diva_alert_back"))
                    } else {
                        this.title?.setText(alert.text)
                    }
                    // Trimmed game time "12:30" with detail "Goal" gives "12:30 Goal"; a blank
                    // game time leaves just the detail.
                    val gameTime = alert.gameTime.trim()
                    this.subtitle?.setText("${if(gameTime.isNotEmpty()) "$gameTime " else ""}${alert.detail}")

                    engineValue.settingsService.settingData?.let { settingsModel ->
                        this.subtitle?.setTextColor(settingsModel.customColor.getColor("alertHighlightFg", engineValue.stringResolverService))
                    }


                    // Immediate placement skips the animation and is used for orientation changes
                    // and the overlay going away.
                    if (immediate) {
                        this.y = TOPMARGIN
                    }
                    else {
                        this.animate().y(TOPMARGIN).setDuration(ANIMATION_DURATION).start()
                    }
                } else {
                    engineValue.alertsService.currentPbpInvalidate()
                }
            }
        }
    }

    private fun trackAlertClick(pbp: PlayByPlay?) {
        (pbp?.body as? PlayByPlayBodyAlert)?.let { alert ->
            engine?.analyticService?.trackAlertClick(alert.videoId, alert.type)
        }
    }

    private fun trackAlertClose(pbp: PlayByPlay?) {
        engine?.let { engineValue ->
            (pbp?.body as? PlayByPlayBodyAlert)?.let { alert ->
                engineValue.analyticService.trackAlertClose(alert.videoId, alert.type)
            }
        }
    }

    private fun trackAlertCloseClick(pbp: PlayByPlay?) {
        (pbp?.body as? PlayByPlayBodyAlert)?.let { alert ->
            engine?.analyticService?.trackAlertCloseClick(alert.videoId, alert.type)
        }
    }

    private fun trackAlertOpen(pbp: PlayByPlay?) {
        engine?.let { engineValue ->
            (pbp?.body as? PlayByPlayBodyAlert)?.let { alert ->
                engineValue.analyticService.trackAlertOpen(alert.videoId, alert.type)
            }
        }
    }

    /**
     * The open button tracks the click, deep-links to the alert and switches video to AlertBack or
     * Alert depending on the alert type.
     */
    override fun inflateLayout(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.diva_alert, this, true)
        image = findViewById(R.id.alert_play)
        openButton = findViewById(R.id.alert_open)
        openButton?.setOnClickListener {
            val pbp = engine?.alertsService?.currentPbp
            (pbp?.body as? PlayByPlayBodyAlert)?.let { alert ->
                trackAlertClick(engine?.alertsService?.currentPbp)
                if (PlayByPlayBodyAlert.isAlertBack(alert)) {
                    engine?.deepLinkToAlert(alert)
                    engine?.videoSwitch(VideoSwitchType.AlertBack(alert))
                } else {
                    engine?.deepLinkToAlert(alert)
                    engine?.videoSwitch(VideoSwitchType.Alert(alert))
                }
            }
            // Skips this class's dismiss() so no close-click is tracked
            super.dismiss()
        }
        title = findViewById(R.id.alert_title)
        subtitle = findViewById(R.id.alert_subtitle)
    }

    /**
     * Run by the display timer; it invalidates the current item in the alerts service rather than
     * hiding the view directly.
     */
    override fun dismissRunnable() {
        engine?.alertsService?.currentPbpInvalidate()
    }

    /**
     * Tracking runs after the base dismiss, using whatever item the alerts service still reports
     * as current.
     */
    override fun dismiss() {
        super.dismiss()
        val pbp = engine?.alertsService?.currentPbp
        trackAlertCloseClick(pbp)
    }

    override fun initialize(engine: DivaEngine) {
        ViewCompat.setTranslationZ(this, 6f)

        // Read before the subscriptions and the first refresh so that the initial refresh already
        // respects highlight mode.
        this.isDisabled = engine.highlightsService.isHighlightMode()

        disposables += engine.alertsService.currentPbpChange.subscribe(this) { (pbpOld, pbpNew) ->
            currentPbpChange(pbpOld, pbpNew)
        }

        disposables += engine.activityService.onOrientationChanged.subscribe(this) {
            refresh(true)
        }

        disposables += engine.uiService.playerSizeChange.subscribe(this) {
            playerSizeChange()
        }

        disposables += engine.uiService.vrOverTheTopGone.subscribe(this) { gone ->
            if(gone) {
                refresh(true)
            }
        }

        // Becoming visible disables and hides the banner; becoming hidden only re-enables it, so
        // the alert returns only on a later refresh.
        disposables += engine.recommendationService.visibilityChange.subscribe(this) { visible ->
            this.isDisabled = visible
            if (visible) {
                hideDraggable()
            }
        }

        refresh()
    }

    override fun dispose() {
        setOnTouchListener(null)

        // Cancels a pending timer so it cannot invalidate an item after this view is disposed.
        removeCallbacks(dismissRunnable)

        engine?.alertsService?.currentPbpChange?.unsubscribe(this)

        engine?.uiService?.playerSizeChange?.unsubscribe(this)
        engine?.uiService?.vrModeChanged?.unsubscribe(this)
        engine?.uiService?.vrOverTheTopGone?.unsubscribe(this)

        openButton?.setOnTouchListener(null)
        openButton?.setOnClickListener(null)
        openButton = null
        title = null
        subtitle = null

        super.dispose()
    }
}
