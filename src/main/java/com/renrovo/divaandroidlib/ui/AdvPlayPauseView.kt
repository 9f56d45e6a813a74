/*
 * Drives an overlay for ad playback that shows either a play/pause button or a loading indicator
 * and fades in and out over the ad. The lateinit views are assigned in inflateLayout, so it must
 * run before initialize or any method that touches them. initialize takes services from the engine
 * and subscribes to ad-state, orientation and vocabulary events; each ad-state event calls
 * refresh, which first swaps loader and button and then picks the play or pause icon and shows or
 * hides the controls. Visibility moves through VisibilityState, set by show, hide,
 * hideWithoutAnimation and the animator callbacks. Each show re-posts a delayed runnable that
 * tries to auto-hide after TIME_DELTA_HIDE milliseconds.
 */
package com.renrovo.divaandroidlib.ui

import android.animation.Animator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewPropertyAnimator
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.events.Event0
import com.renrovo.divaandroidlib.services.ActivityService
import com.renrovo.divaandroidlib.services.AnalyticService
import com.renrovo.divaandroidlib.services.ChromecastConnectionState
import com.renrovo.divaandroidlib.services.ChromecastService
import com.renrovo.divaandroidlib.services.SettingsService
import com.renrovo.divaandroidlib.services.UIService
import com.renrovo.divaandroidlib.services.VocabularyService
import com.renrovo.divaandroidlib.services.providers.ADVService

class AdvPlayPauseView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : UIView(context, attrs, defStyleAttr) {
    companion object {
        /**
         * All three values are in milliseconds: the auto-hide delay, the fade-out length and the
         * fade-in length.
         */
        const val TIME_DELTA_HIDE = 3000
        const val ALPHA_OUT_ANIMATION_DURATION = 600
        const val ALPHA_IN_ANIMATION_DURATION = 300
    }

    private lateinit var playPauseButton: ImageButton
    private var loadingTextView: TextView? = null
    private var loaderWrapper: View? = null
    private lateinit var adControls: RelativeLayout
    private val showControlsViewHandler = Event0()
    private val hideControlsViewHandler = Event0()
    /**
     * Set when the fade-out animation is cancelled, so the end callback that follows leaves the
     * hidden state unapplied.
     */
    private var hideCanceled: Boolean = false
    /**
     * While true, canAutoHide returns false; adTapped clears it on every tap.
     */
    private var touchHandled: Boolean = false

    enum class VisibilityState {
        APPEARING,
        APPEARED,
        DISAPPEARING,
        DISAPPEARED
    }

    private var settingsService: SettingsService? = null
    private var advService: ADVService? = null
    private var vocabularyService: VocabularyService? = null
    private var chromecastService: ChromecastService? = null
    private var analyticService: AnalyticService? = null
    private var uiService: UIService? = null
    private var activityService: ActivityService? = null
    /**
     * Starts as null, which matches no check, so the first show proceeds and the first hide
     * animates.
     */
    private var visibilityState: VisibilityState? = null
    /**
     * Kept so scheduleHide can remove the previous pending hide before posting a new one, leaving
     * at most one timer.
     */
    private var scheduledHide: Runnable? = null

    interface OnVisibilityChangeListener {
        fun onVisibilityChange(visible: Boolean)
    }

    private var onVisibilityChangeListener: OnVisibilityChangeListener? = null

    override fun inflateLayout(context: Context) {
        View.inflate(getContext(), R.layout.diva_adv_play_pause_view, this)
        playPauseButton = findViewById(R.id.ad_play_pause_button) as ImageButton
        loadingTextView = findViewById<TextView>(R.id.ad_loader_text)
        loaderWrapper = findViewById<View>(R.id.ad_loader_wrapper)
        adControls = findViewById(R.id.ad_controls) as RelativeLayout
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initialize(divaEngine: DivaEngine) {
        settingsService = divaEngine.settingsService
        advService = divaEngine.advService
        vocabularyService = divaEngine.vocabularyService
        chromecastService = divaEngine.chromecastService
        analyticService = divaEngine.analyticService
        activityService = divaEngine.activityService
        uiService = divaEngine.uiService


        // Called once right away so the padding matches the current orientation before any change
        // event arrives.
        disposables = disposables + activityService?.onOrientationChanged?.subscribe(this, { orientationChange() })
        orientationChange()

        // Text is set now and again when vocabulary loading completes, covering translations that
        // arrive later.
        vocabularyService?.dataLoaded()?.subscribeCompletion(this, { initText() })
        initText()

        disposables = disposables + advService?.adIsTapped?.subscribe(this, { adTapped() })
        // All five ad-state events funnel into refresh, so any change re-evaluates loader, icon
        // and visibility together.
        disposables = disposables + advService?.isAdPhaseChange?.subscribe(this, { refresh() })
        disposables = disposables + advService?.isAdLoadingChange?.subscribe(this, { refresh() })
        disposables = disposables + advService?.adIsPlayingChange?.subscribe(this, { refresh() })
        disposables = disposables + advService?.adIsInSingleChange?.subscribe(this, { refresh() })
        disposables = disposables + advService?.adIsPausedChange?.subscribe(this, { refresh() })

        // When mainHandled is true the paused flag is cleared before refresh, so a playing ad
        // shows the pause icon and the controls hide at once.
        disposables = disposables + uiService?.videoSwitchEvent?.subscribe(this, { mainHandled ->
            if (mainHandled) {
                advService?.adIsPaused = false
                refresh()
            }
        })

        refresh()

        playPauseButton.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) = onPlayPauseClick()
        })
    }

    private fun initText() {
        loadingTextView?.text = vocabularyService?.getTranslation(
                "diva_ad_loading_text")
    }

    fun orientationChange() {
        if (activityService?.currentOrientation === ActivityService.DisplayOrientation.PORTRAIT) {
            // Portrait uses 7 dp of padding on every side; any other orientation uses 15 dp.
            var paddingpx = Commons.Math.dpToPx(context, 7)
            playPauseButton.setPadding(paddingpx, paddingpx, paddingpx, paddingpx)
        } else {
            var paddingpx = Commons.Math.dpToPx(context, 15)
            playPauseButton.setPadding(paddingpx, paddingpx, paddingpx, paddingpx)
        }
    }

    private fun onPlayPauseClick() {
        // Ignore clicks while the ad is still loading
        if (loaderWrapper?.visibility == View.VISIBLE) {
            return
        }

        // A missing service counts as neither playing nor paused. Paused takes priority, and when
        // neither is set the click does nothing.
        val playing = advService?.adIsPlaying ?: false
        val paused = advService?.adIsPaused ?: false

        if (paused) {
            advService?.trackAdPlayClick()
            advService?.resume()
        } else if (playing) {
            advService?.trackAdPauseClick()
            advService?.pause()
        }
    }

    protected fun canAutoHide(): Boolean {
        // Alpha below 1 means the controls are hidden or mid-fade, so no further hide is started.
        if (adControls.alpha < 1.0f) {
            return false
        }
        if (advService?.adIsPaused == true) {
            return false
        }
        return !touchHandled
    }

    private fun autoHideIfNeeded() {
        if (canAutoHide()) {
            hide()
        }
    }

    fun adTapped() {
        touchHandled = false
        // During a fade-out this does nothing: alpha is already below 1, so canAutoHide fails, and
        // hide would return early for DISAPPEARING anyway.
        if (visibilityState == VisibilityState.DISAPPEARING) {
            autoHideIfNeeded()
            return
        }
        // Covers null, APPEARING and DISAPPEARED: any state other than fully shown leads to show.
        if (visibilityState != VisibilityState.APPEARED) {
            show()
            return
        }
        // While casting the controls stay visible
        if (chromecastService?.connectionState != ChromecastConnectionState.disconnected) {
            show()
        } else {
            autoHideIfNeeded()
        }
    }

    fun refreshHide() = scheduleHide()

    // Restarts the delay after which the controls hide themselves
    fun scheduleHide() {
        removeCallbacks(scheduledHide)
        scheduledHide = object : Runnable {
            override fun run() {
                autoHideIfNeeded()
            }
        }
        postDelayed(scheduledHide, TIME_DELTA_HIDE.toLong())
    }

    /**
     * refreshHide runs before the early return, so repeated shows keep pushing the auto-hide back
     * by the full delay.
     */
    fun show() {
        refreshHide()
        if (visibilityState == VisibilityState.APPEARING || visibilityState == VisibilityState.APPEARED) {
            return
        }

        visibilityState = VisibilityState.APPEARING
        // The view is made visible before the alpha animation so the fade-in can be seen.
        adControls.visibility = View.VISIBLE

        if (onVisibilityChangeListener != null) {
            onVisibilityChangeListener?.onVisibilityChange(true)
        }

        val animator = adControls.animate()
        animator.setListener(object : Animator.AnimatorListener
        {
            override fun onAnimationCancel(animation: Animator) { }
            override fun onAnimationEnd(animation: Animator) {
                visibilityState = VisibilityState.APPEARED
                // The view's animator is shared between show and hide, so the listener is detached
                // once it has fired.
                animator.setListener(null)
            }
            override fun onAnimationRepeat(animation: Animator) { }
            override fun onAnimationStart(animation: Animator) { }
        })
        // Fades to full alpha over 300 ms; ViewPropertyAnimator starts on its own without an
        // explicit start call.
        animator.alpha(1.0f).duration = ALPHA_IN_ANIMATION_DURATION.toLong()
        showControlsViewHandler.complete()
    }

    fun hideWithoutAnimation() {
        // Any running fade is stopped first so its end callback cannot change the state set here.
        adControls.animate().cancel()
        adControls.visibility = View.GONE
        adControls.alpha = 0f
        visibilityState = VisibilityState.DISAPPEARED

        if (onVisibilityChangeListener != null) {
            onVisibilityChangeListener!!.onVisibilityChange(false)
        }
    }

    fun hide() {
        if (visibilityState == VisibilityState.DISAPPEARING) {
            return
        }
        // An already hidden view is forced back to GONE with alpha 0, and the listener is notified
        // again.
        if (visibilityState == VisibilityState.DISAPPEARED) {
            hideWithoutAnimation()
            return
        }
        visibilityState = VisibilityState.DISAPPEARING

        val animator = adControls.animate()
        animator.setListener(object : Animator.AnimatorListener
        {
            // Android calls onAnimationEnd after onAnimationCancel, so this flag makes that end
            // call return without hiding.
            override fun onAnimationCancel(animation: Animator) {
                hideCanceled = true
            }
            override fun onAnimationEnd(animation: Animator) {
                animator.setListener(null)
                if (hideCanceled) {
                    hideCanceled = false
                    return
                }
                hideWithoutAnimation()
            }
            override fun onAnimationRepeat(animation: Animator) { }
            override fun onAnimationStart(animation: Animator) { }
        })
        // Fades to zero over 600 ms; hideWithoutAnimation then sets GONE and DISAPPEARED only if
        // the fade was not cancelled.
        animator.alpha(0f)?.duration = ALPHA_OUT_ANIMATION_DURATION.toLong()
        hideControlsViewHandler.complete()
    }

    fun playPauseVisibility() {
        // While loading, the icon is left as is; loaderVisibility has already swapped in the
        // loader.
        if (advService?.isAdLoading == true) {
            return
        }
        val playing = advService?.adIsPlaying ?: false
        val paused = advService?.adIsPaused ?: false

        // Paused shows the play icon and keeps the controls up (canAutoHide refuses while paused).
        // Playing shows the pause icon and hides instantly, and with neither flag nothing changes.
        if (paused) {
            playPauseButton.setImageResource(R.drawable.diva_adv_control_play)
            playPauseButton.tag = "play"
            show()
        } else if (playing) {
            playPauseButton.setImageResource(R.drawable.diva_adv_control_pause)
            playPauseButton.tag = "pause"
            hideWithoutAnimation()
        }
    }

    fun loaderVisibility() {
        if (advService?.isAdLoading ?: false)
        {
            // Loading replaces the button with the loader and shows the controls.
            showLoader()
            show()
        }
        else
        {
            hideLoader()
        }
    }

    private fun hideLoader() {
        loaderWrapper?.visibility = View.GONE
        playPauseButton.visibility = View.VISIBLE
    }

    private fun showLoader() {
        playPauseButton.visibility = View.GONE
        loaderWrapper?.visibility = View.VISIBLE
    }

    fun refresh() {
        // The loader runs first so the button's visibility is settled before the icon and overlay
        // visibility are chosen.
        loaderVisibility()
        playPauseVisibility()
    }

    override fun dispose() {
        // This completion subscription is unsubscribed explicitly because it was never added to
        // disposables.
        vocabularyService?.dataLoaded()?.unsubscribe(this)
        vocabularyService = null
        advService = null
        activityService = null
        playPauseButton.setOnClickListener(null)

        uiService = null
        settingsService = null
        advService = null
        vocabularyService = null
        chromecastService = null
        analyticService = null
        activityService = null

        super.dispose()
    }
}
