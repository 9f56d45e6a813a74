/*
 * A player controls overlay that fades in and out as the media player state, errors, ad activity,
 * UI service requests and touches change, and hides itself again after an idle delay. initialize
 * wires the engine services, and every trigger ends in show(), hide() or scheduleHide().
 * Visibility is tracked by a four-value state field next to the view's own alpha and visibility.
 * The touchHandled flag is shared by dispatchTouchEvent, onTouchEvent, the gesture detector and
 * canAutoHide. initialize must run before show, hide or dispose, because the lateinit services are
 * only assigned there.
 */
package com.renrovo.divaandroidlib.ui

import android.animation.Animator
import android.content.Context
import android.support.annotation.CallSuper
import android.support.v4.view.GestureDetectorCompat
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.events.Event0
import com.renrovo.divaandroidlib.events.subscribeCompletion
import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.services.ActivityService
import com.renrovo.divaandroidlib.services.AnalyticService
import com.renrovo.divaandroidlib.services.ChromecastConnectionState
import com.renrovo.divaandroidlib.services.ChromecastService
import com.renrovo.divaandroidlib.services.ErrorService
import com.renrovo.divaandroidlib.services.RecommendationService
import com.renrovo.divaandroidlib.services.State
import com.renrovo.divaandroidlib.services.UIService
import com.renrovo.divaandroidlib.services.providers.MediaPlayerService
import com.renrovo.divaandroidlib.utils.GestureDetectorListener

open class BaseControlsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : UIView(context, attrs, defStyleAttr) {
    companion object {
        const val ALPHA_IN_ANIMATION_DURATION = 300

        const val ALPHA_OUT_ANIMATION_DURATION = 600

        /**
         * Delay in milliseconds before a scheduled auto-hide check runs. It lives in the
         * companion, so changeTimeHide on any instance changes it for all instances.
         */
        var TIME_DELTA_HIDE = 3000
    }

    enum class VisibilityState {
        APPEARING,
        APPEARED,
        DISAPPEARING,
        DISAPPEARED
    }

    private lateinit var activityService: ActivityService
    private var analyticService: AnalyticService? = null
    private lateinit var chromecastService: ChromecastService
    private lateinit var errorService: ErrorService
    private lateinit var uiService: UIService
    private var recommendationService: RecommendationService? = null

    private var mediaPlayerService: MediaPlayerService? = null

    private var gestureDetector: GestureDetectorCompat? = null
    private var touchHandled: Boolean = false
    /**
     * Null until the first show or hide, in which case visibilityState falls back to the view's
     * visibility.
     */
    private var visibilityStateValue: VisibilityState? = null
    private var scheduledHide: Runnable? = null

    /**
     * For example, before any animation has run, a VISIBLE view reports APPEARED, while an
     * INVISIBLE or GONE view reports DISAPPEARED.
     */
    val visibilityState: VisibilityState
        get() = visibilityStateValue ?: if (visibility == View.VISIBLE) VisibilityState.APPEARED else VisibilityState.DISAPPEARED

    private lateinit var showControlsViewHandler: Event0
    private lateinit var hideControlsViewHandler: Event0

    /**
     * Set when a hide animation is cancelled, so that its onAnimationEnd skips
     * hideWithoutAnimation and does not make the view GONE.
     */
    private var hideCanceled: Boolean = false

    private var onVisibilityChangeListener: OnVisibilityChangeListener? = null

    @CallSuper
    override fun initialize(divaEngine: DivaEngine) {
        activityService = divaEngine.activityService
        mediaPlayerService = divaEngine.mediaPlayerService
        chromecastService = divaEngine.chromecastService
        showControlsViewHandler = Event0()
        hideControlsViewHandler = Event0()
        errorService = divaEngine.errorService
        uiService = divaEngine.uiService
        analyticService = divaEngine.analyticService
        recommendationService = divaEngine.recommendationService
        // The subscriptions and the gesture detector are only created when a player service
        // exists. Without one, gestureDetector stays null and scheduleHide does nothing.
        if (mediaPlayerService != null) {
            // Applies the current player state at once, so the controls match it before the first
            // change event arrives.
            onMediaPlayerStateChanged()
            mediaPlayerService!!.stateChanged.subscribeCompletion(this) {
                onMediaPlayerStateChanged()
            }
            errorService.onError.subscribe(this) {
                onMediaPlayerStateChanged()
            }
            // Only the start of an ad hides the controls. The end of an ad leaves them as they
            // are.
            disposables += divaEngine.daiService.adActiveChange.subscribe {
                if (it) {
                    hide()
                }
            }
            // A false value does not hide the controls right away. It restarts the idle timer, so
            // they hide later if canAutoHide allows it.
            disposables += divaEngine.uiService.controlsShowChangeEvent.subscribe(this) {show ->
                if (show) {
                    show()
                }
                else {
                    refreshHide()
                }
            }

            disposables += divaEngine.uiService.controlsInteractionChangeEvent.subscribe(this) {
                when(it) {
                    UIService.ControlsInteraction.SHOW ->  this.show()
                    UIService.ControlsInteraction.HIDE ->  this.hide()
                    UIService.ControlsInteraction.SCHEDULE_HIDE ->  this.refreshHide()
                    else -> {}
                }
            }

            // The tap listener returns false. A tap hides the controls only when no child claimed
            // the touch and the enhanced timeline details are closed.
            gestureDetector = GestureDetectorCompat(context, object : GestureDetectorListener() {
                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    if (!touchHandled && !uiService.enhancedTimelineDetailsVisibility) {
                        hide()
                    }
                    return false
                }
            })

            // On TV the idle delay becomes 5000 ms.
            if(Commons.Android.isTv(context)) {
                changeTimeHide(5000)
            }
        }
    }

    /**
     * Values of 1000 or less are ignored. For example, 800 leaves the delay unchanged, while 1500
     * is accepted.
     */
    fun changeTimeHide(milliseconds: Int){
        if(milliseconds > 1000) {
            TIME_DELTA_HIDE = milliseconds
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Set before dispatch so that a child, or this view's own onTouchEvent, can clear it. If
        // it is still true afterwards, a child consumed the touch.
        touchHandled = true
        val result = super.dispatchTouchEvent(ev)
        // A child touch handler can set touchHandled to false in order to indicate it did not handle it (because of disabled for example)
        // in case touchHandled is still true... we can surely say that controls needs to be awaken
        if (touchHandled) {
            this.show()
            this.refreshHide()
        }
        // Cleared at the end of the gesture; otherwise canAutoHide would keep refusing to hide.
        if (ev.action == MotionEvent.ACTION_UP) {
            // this will be reset on the first TouchEvent received. Here we are indicating the end of such gesture
            touchHandled = false
        }
        return result
    }

    @CallSuper
    override fun dispose() {
        // Drops any pending auto-hide, so it cannot run against a disposed view.
        removeCallbacks(scheduledHide)
        scheduledHide = null
        gestureDetector = null
        mediaPlayerService?.videoModeChanged()?.unsubscribe(this)
        mediaPlayerService?.stateChanged?.unsubscribe(this)
        mediaPlayerService = null
        analyticService = null
        recommendationService = null
        errorService.onError.unsubscribe(this)
        onVisibilityChangeListener = null
        showControlsViewHandler.dispose()
        hideControlsViewHandler.dispose()
        super.dispose()
    }

    /**
     * Completed each time show() starts a fade-in.
     */
    fun showControlsViewLoaded(): Event<Unit> {
        return showControlsViewHandler
    }

    fun hideControlsViewLoaded(): Event0 {
        return hideControlsViewHandler
    }

    /**
     * When the multistream view is open and there is no error, the controls are hidden first. The
     * state switch below can then show them again for PAUSED, STOPPED or BUFFERING.
     */
    private fun onMediaPlayerStateChanged() {
        mediaPlayerService?.let { state ->
            val serviceState = state.state
            if (errorService.error == null && uiService.multistreamIsOpen) {
                this.hide()
            }
            when (serviceState) {
                State.PAUSED,
                State.STOPPED,
                State.BUFFERING -> {
                    if (activityService.canShowControls()) {
                        show()
                    }
                }
                State.PLAYING -> scheduleHide()
                else -> {}
            }
        }
    }

    /**
     * Every check must pass. For example, at alpha 0.5 during a fade, or while a gesture is in
     * progress, it returns false. Without a player service it returns false. Subclasses can
     * override it to add conditions.
     */
    protected open fun canAutoHide(): Boolean {
        return mediaPlayerService?.let {
            if (this.alpha < 1)
                return false
            if (it.state !== State.PLAYING)
                return false
            if (chromecastService.connectionState != ChromecastConnectionState.disconnected)
                return false
            if(uiService.enhancedTimelineDetailsVisibility)
                return false
            if(recommendationService?.isVisible() == true)
                return false
            if (this.touchHandled)
                return false
            if (uiService.tvSeekarFocused)
                return false
            return true
        } ?: false
    }

    private fun autoHideIfNeeded() {
        if (this.canAutoHide()) {
            this.hide()
        }
    }

    /**
     * Each call replaces the pending runnable, so only the latest timer fires. The checks happen
     * when the timer runs, not when it is scheduled.
     */
    fun scheduleHide() {
        if (gestureDetector == null) {
            // Controls are not initialized... no need to schedule a hide
            return
        }
        removeCallbacks(scheduledHide)
        scheduledHide = object : Runnable {
            override fun run() {
                autoHideIfNeeded()
            }
        }

        postDelayed(scheduledHide, TIME_DELTA_HIDE.toLong())
    }

    fun refreshHide() {
        scheduleHide()
    }

    fun show() {
        // The timer restarts even when the controls are already visible, so repeated show calls
        // push the hide further back.
        refreshHide()
        // Calling show while the controls are appearing or visible only refreshes the timer and
        // does not run the animation again.
        if (visibilityStateValue == VisibilityState.APPEARING || visibilityStateValue == VisibilityState.APPEARED)
            return

        visibilityStateValue = VisibilityState.APPEARING
        // The view must be VISIBLE before the fade, or the alpha animation would not be seen. The
        // fade starts from the current alpha.
        visibility = View.VISIBLE
        onVisibilityChangeListener?.run { onVisibilityChange(true) }
        val animator = animate().alpha(1f).setDuration(ALPHA_IN_ANIMATION_DURATION.toLong())
        analyticService?.trackControlbarOpen()
        showControlsViewHandler.complete()
        uiService.controlsVisibilityStatus = true

        animator.setListener(object : Animator.AnimatorListener {
            // The state becomes APPEARED only at the end of the animation. Until then canAutoHide
            // sees alpha below 1 and refuses to hide.
            override fun onAnimationEnd(animation: Animator) {
                visibilityStateValue = VisibilityState.APPEARED
                animator.setListener(null)
            }

            // A cancelled fade-in leaves the state at APPEARING. hide() still proceeds, since it
            // only stops on DISAPPEARING or DISAPPEARED.
            override fun onAnimationCancel(animation: Animator) {
                Logger.debug("anim canceled")
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }
        })
    }

    fun hide() {
        // A hide that is already running is not restarted.
        if (visibilityStateValue == VisibilityState.DISAPPEARING)
            return

        // Already hidden: GONE and alpha 0 are applied again, and the listener is notified with
        // false again.
        if (visibilityStateValue == VisibilityState.DISAPPEARED) {
            hideWithoutAnimation()
            return
        }
        analyticService?.trackControlbarClose()
        // The state is set before the animation starts, so further hide calls during the fade
        // return early.
        visibilityStateValue = VisibilityState.DISAPPEARING
        val animator = animate().alpha(0f).setDuration(ALPHA_OUT_ANIMATION_DURATION.toLong())
        hideControlsViewHandler.complete()
        uiService.controlsVisibilityStatus = false

        animator.setListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                animator.setListener(null)
                // A cancelled fade leaves the view visible. The flag is reset so that the next
                // hide behaves normally.
                if (hideCanceled) {
                    hideCanceled = false
                    return
                }
                hideWithoutAnimation()
            }

            override fun onAnimationCancel(animation: Animator) {
                hideCanceled = true
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }
        })
    }

    fun hideWithoutAnimation() {
        // GONE takes the view out of layout. Setting alpha to 0 makes the next show fade in from
        // fully transparent.
        visibility = View.GONE
        alpha = 0f
        visibilityStateValue = VisibilityState.DISAPPEARED
        if (onVisibilityChangeListener != null) onVisibilityChangeListener!!.onVisibilityChange(false)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The touch reached this view itself, so no child took it, and a tap may hide the
        // controls. Returning true while visible keeps the rest of the gesture coming to the
        // detector.
        touchHandled = false
        if (gestureDetector != null) {
            gestureDetector!!.onTouchEvent(event)
        }
        return touchHandled || visibilityState == VisibilityState.APPEARING || visibilityState == VisibilityState.APPEARED
    }

    /**
     * Called with true when show starts, and with false once the view is hidden without animation.
     */
    interface OnVisibilityChangeListener {
        fun onVisibilityChange(isVisible: Boolean)
    }
}
