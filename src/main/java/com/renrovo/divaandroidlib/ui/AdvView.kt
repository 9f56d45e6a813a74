/*
 * Shows the ad player overlay: it inflates a layout with a back button and an ad container, and
 * once initialize receives the engine it may swap in the IMA service's container view, then hands
 * its own container back to that service. It subscribes to settings, player-size and
 * tablet-overlay changes to restyle the back button, and to ad-phase, playing and loading changes
 * to call refresh. dispose unsubscribes and drops its view references before calling the base
 * dispose.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.DivaEngine
import kotlin.jvm.JvmOverloads

class AdvView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : UIView(context, attrs, defStyleAttr) {

    /**
     * The view whose reference initialize stores in the IMA service's containerView.
     */
    var container : FrameLayout? = null
    private var backButton : ImageView? = null

    override fun inflateLayout(context: Context) {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(com.renrovo.divaandroidlib.R.layout.diva_adv_player, this)
        backButton = findViewById(com.renrovo.divaandroidlib.R.id.back_button)
        container = findViewById(com.renrovo.divaandroidlib.R.id.ad_player_container)
    }

    /**
     * The button shows only when all four hold: the ad settings enable it, the player is
     * fullscreen, no tablet overlay is active and the device is not a TV. For example, fullscreen
     * on a TV leaves it GONE.
     */
    private fun backButtonRefresh() {
        engine?.let { divaEngine ->
            val settingsData = divaEngine.settingsService.settingData

            val backButtonEnabled = settingsData != null && settingsData.advertisement?.isBackButton == true
            val fullScreen = divaEngine.uiService.playerSize.isFullscreen
            val tabletOverlay = divaEngine.uiService.tabletOverlayActive
            val isTV = Commons.Android.isTv(context)
            val isFullscreenBackVisible = backButtonEnabled && fullScreen && !tabletOverlay && !isTV

            backButton?.visibility = if (!isFullscreenBackVisible) View.GONE else View.VISIBLE
            if (divaEngine.uiService.playerSize == PlayerSizes.EMBEDDED_FULLSCREEN) {
                backButton?.setImageDrawable(ContextCompat.getDrawable(context, com.renrovo.divaandroidlib.R.drawable.diva_down))
            }
            else {
                backButton?.setImageDrawable(ContextCompat.getDrawable(context, com.renrovo.divaandroidlib.R.drawable.diva_back))
            }
        }
    }

    /**
     * Runs only on player-size changes, after backButtonRefresh, so there the shadow icon replaces
     * the plain one. Settings or overlay changes later restore the plain icon.
     */
    private fun updateState() {
        engine?.let { divaEngine ->
            if (divaEngine.uiService.playerSize == PlayerSizes.EMBEDDED_FULLSCREEN) {
                backButton?.setImageDrawable(null)
                backButton?.setImageDrawable(ContextCompat.getDrawable(context, com.renrovo.divaandroidlib.R.drawable.diva_down_shadow))
            }
            else {
                backButton?.setImageDrawable(null)
                backButton?.setImageDrawable(ContextCompat.getDrawable(context, com.renrovo.divaandroidlib.R.drawable.diva_back_shadow))
            }
        }
    }

    /**
     * Does nothing while engine is null, so views and subscriptions are released only after
     * initialize has set an engine.
     */
    override fun dispose(){
        engine?.let { divaEngine ->
            container = null
            backButton?.setImageDrawable(null)
            backButton?.setOnClickListener(null)
            backButton = null

            // These three subscriptions are removed here by hand, while the three ad subscriptions
            // are kept in disposables.
            divaEngine.settingsService.settingsLoaded().unsubscribe(this)
            divaEngine.uiService.playerSizeChange.unsubscribe(this)
            divaEngine.uiService.tabletOverlayActiveChange.unsubscribe(this)

            super.dispose()
        }
    }

    override fun initialize(engine: DivaEngine) {

        // We need here to set the container of the ads
        // we set the container that is already provided inside the XML
        // if IMA set a containerView then we steal that container from IMA svc
        if (engine.advService.advIMAService.containerView != null) {
            // we have to steal the containerView inserting it in the layout as a child
            // and removing the current one
            val currentContainerIndex = indexOfChild(container)
            // The index is read before removal so the IMA view takes the same child position.
            removeView(container)
            engine.advService.advIMAService.containerView?.parent
            (engine.advService.advIMAService.containerView?.parent as? ConstraintLayout)
                    ?.removeView(engine.advService.advIMAService.containerView)
            // The IMA view is detached first only when its old parent is a ConstraintLayout.
            addView(engine.advService.advIMAService.containerView, currentContainerIndex, ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            container = engine.advService.advIMAService.containerView
        }
        // Runs in both branches, so the service ends up pointing at whichever container this view
        // now holds.
        engine.advService.advIMAService.containerView = container

        backButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A close from modal video is tracked for analytics before the back press is
                // triggered.
                if (engine.uiService.playerSize == PlayerSizes.MODALVIDEO) {
                    engine.analyticService.trackModalVideoCloseClick()
                }

                engine.activityService.triggerBackPressed()
            }
        })

        // Applies current settings and size at once, without waiting for the first event.
        backButtonRefresh()
        engine.settingsService.settingsLoaded().subscribe(this) {
            backButtonRefresh()
        }

        engine.uiService.playerSizeChange.subscribe(this) {
            backButtonRefresh()
            updateState()
        }
        engine.uiService.tabletOverlayActiveChange.subscribe(this) {
            backButtonRefresh()
        }

        disposables += engine.advService.isAdPhaseChange.subscribe(this) {
            refresh()
        }

        disposables += engine.advService.adIsPlayingChange.subscribe(this) {
            refresh()
        }

        disposables += engine.advService.isAdLoadingChange.subscribe(this) {
            refresh()
        }

        refresh()
    }

    /**
     * The whole view is visible only during the ad phase.
     */
    fun refresh() {
        engine?.let { divaEngine ->
            visibility = if (divaEngine.advService.isAdPhase) View.VISIBLE else View.GONE

            container?.let {
                // The container uses INVISIBLE, not GONE, so it keeps its layout space. For
                // example, in the ad phase with no ad playing yet, the view is visible but the
                // container is hidden.
                it.visibility = if (!divaEngine.advService.isAdPhase || !divaEngine.advService.adIsPlaying) View.INVISIBLE else View.VISIBLE
            }
        }
    }
}
