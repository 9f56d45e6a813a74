/*
 * Base control bar that ties a fullscreen toggle and a VR button to the engine's services.
 * initialize copies the service references and notes whether the engine is multicam. It then syncs
 * the toggle, subscribes to player-size and tablet-overlay changes to resync it, sets up the VR
 * button and rebuilds it when video data completes, and attaches the toggle's click handler.
 * dispose reverses this: it unsubscribes, clears the click listeners and nulls the services before
 * calling super. Subclass overrides of either method must call super.
 */
package com.renrovo.divaandroidlib.ui

import android.app.Activity
import android.content.Context
import android.support.annotation.CallSuper
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView

import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.DivaEngineMulticam
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.events.subscribeCompletion
import com.renrovo.divaandroidlib.services.ActivityService
import com.renrovo.divaandroidlib.services.AnalyticService
import com.renrovo.divaandroidlib.services.ChaptersService
import com.renrovo.divaandroidlib.services.SettingsService
import com.renrovo.divaandroidlib.services.UIService
import com.renrovo.divaandroidlib.services.VideoDataService
import com.renrovo.divaandroidlib.services.providers.MediaPlayerService

abstract class  ControlBarBaseView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : UIView(context, attrs, defStyleAttr) {


    /**
     * No code here assigns these views, so while they stay null every safe call on them does
     * nothing.
     */
    protected var vrIcon: ImageView? = null
    protected var fullScreenToggler: ImageView? = null
    var controlBarSeekView: ControlBarSeekView? = null

    protected var activityService: ActivityService? = null
    protected var mediaPlayerService: MediaPlayerService? = null
    protected var videoDataService: VideoDataService? = null
    var uiService: UIService? = null
    protected var settingsService: SettingsService? = null
    protected var chaptersService: ChaptersService? = null
    var analyticsService: AnalyticService? = null

    /**
     * Set in initialize from the engine's type, and selects which settings model the VR check
     * reads.
     */
    protected var isMulticam : Boolean = false

    /**
     * Analytics is tracked before the null check, so a click is counted even after dispose. Only
     * the two embedded sizes swap: EMBEDDED_FULLSCREEN becomes EMBEDDED_WINDOWED and the activity
     * is minimized, or the reverse. Any other size changes nothing.
     */
    private fun fullscreenToggleOnClick(v: View) {
        analyticsService?.trackControlbarFullscreen()
        val ui = uiService
        val activity = activityService
        if (ui == null || activity == null) return

        when (ui.playerSize){
            PlayerSizes.EMBEDDED_FULLSCREEN -> {
                ui.playerSize = PlayerSizes.EMBEDDED_WINDOWED
                activity.minimize()
            }
            PlayerSizes.EMBEDDED_WINDOWED -> {
                ui.playerSize = PlayerSizes.EMBEDDED_FULLSCREEN
                activity.maximize()
            }
            else -> {}
        }
    }

    private fun initVRIcon() {
        val ui = uiService
        val data = videoDataService
        val settings = settingsService
        if (ui == null || data == null || settings == null) return
        // On an early return the icon keeps its previous visibility and listener.
        if (data.videoData == null) return

        // VR is offered only on smartphones in fullscreen, for 360 videos with VR enabled in the settings
        val isVRVisible : Boolean = if(isMulticam) {
            // The cast throws if the view's context is not an Activity.
            Commons.Android.isSmartPhone(context as Activity)
            && ui.playerSize.isFullscreen
            && data.videoData?.is360 == true
            && settings.settingData?.settingsMulticamModel?.isVREnabledFor360video == true
        } else {
            Commons.Android.isSmartPhone(context as Activity) && ui.playerSize.isFullscreen
            && settings.settingData?.video?.isVREnabledFor360video == true
            && data.videoData?.is360 == true
        }

        // GONE rather than INVISIBLE, so a hidden icon takes no layout space.
        vrIcon?.let { it.visibility = if (isVRVisible) View.VISIBLE else View.GONE }

        // Each call replaces the previous listener, which captures this call's ui.
        vrIcon?.setOnClickListener {
            analyticsService?.track360VrButtonClick(isMulticam)
            if(isMulticam && !ui.vrCycle)
                analyticsService?.track360VrEnable(isMulticam)
            else
                analyticsService?.track360VrEnable(isMulticam)

            ui.vrMode = true
        }
    }


    /**
     * The overlay check runs first, and the when below may then force GONE for non-embedded sizes.
     * With the overlay active, an embedded size still swaps the drawable, but the toggle stays
     * hidden.
     */
    private fun updateState() {
        val ui = uiService ?: return

        if (ui.tabletOverlayActive) fullScreenToggler?.visibility = View.GONE
        else fullScreenToggler?.visibility = View.VISIBLE

        when(ui.playerSize){
            PlayerSizes.EMBEDDED_FULLSCREEN -> fullScreenToggler?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.diva_minimize))
            PlayerSizes.EMBEDDED_WINDOWED -> fullScreenToggler?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.diva_fullscreen))
            else -> fullScreenToggler?.visibility = View.GONE
        }
    }

    @CallSuper
    override fun dispose() {
        uiService?.tabletOverlayActiveChange?.unsubscribe(this)
        uiService?.playerSizeChange?.unsubscribe(this)
        // uiService is cleared only after its two unsubscribes, and videoDataService is
        // unsubscribed before it is nulled below.
        uiService = null
        videoDataService?.videoDataChange?.unsubscribe(this)
        vrIcon?.setOnClickListener(null)
        fullScreenToggler?.setOnClickListener(null)

        mediaPlayerService = null
        chaptersService = null
        videoDataService = null
        settingsService = null
        activityService = null
        analyticsService = null

        super.dispose()
    }

    @CallSuper
    override fun initialize(divaEngine: DivaEngine) {
        activityService = divaEngine.activityService
        mediaPlayerService = divaEngine.mediaPlayerService
        videoDataService = divaEngine.videoDataService
        uiService = divaEngine.uiService
        settingsService = divaEngine.settingsService
        chaptersService = divaEngine.chaptersService
        analyticsService = divaEngine.analyticService
        // Must be set before initVRIcon runs, since that method branches on it.
        isMulticam = (divaEngine is DivaEngineMulticam)


        // Syncs once now so the toggle shows the current size without waiting for a change event.
        updateState()
        uiService?.playerSizeChange?.subscribe(this) { updateState() }
        uiService?.tabletOverlayActiveChange?.subscribe(this) { updateState() }

        initVRIcon()
        videoDataService?.videoDataChange?.subscribeCompletion(this) { initVRIcon() }

        // Attached last, once the services and icon state are in place.
        fullScreenToggler?.setOnClickListener { fullscreenToggleOnClick(it) }

    }
}
