/*
 * Container for DAI ad playback that is visible only while daiService reports an active ad. It
 * gives the ad container view to daiService and keeps an auto-hiding control bar shown while the
 * user touches. onInterceptTouchEvent passes every touch to the gesture detector and the
 * onUserInteraction event before normal dispatch. The handler is added to disposables, so its
 * lifetime is tied to this view.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.support.v4.view.GestureDetectorCompat
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.utils.DivaHandlers
import com.renrovo.divaandroidlib.utils.GestureDetectorListener

class DAIADVView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : UIView(context, attrs, defStyleAttr) {
    val onUserInteraction: Event<MotionEvent> = Event()
    val gestureDetector = GestureDetectorCompat(context, object: GestureDetectorListener() {
        // Returning false leaves taps unconsumed by the detector.
        override fun onSingleTapUp(e: MotionEvent): Boolean = false
    })

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(ev)
        onUserInteraction.trigger(ev)
        // Returns the default result, so touches still reach child views.
        return super.onInterceptTouchEvent(ev)
    }

    override fun initialize(engine: DivaEngine) {
        val controlBar = findViewById<HidableView>(R.id.play_pause_wrapper)
        val daiAdView = findViewById<ViewGroup>(R.id.imacontent)
        val h = DivaHandlers()

        disposables += h

        engine.daiService.containerView = daiAdView
        controlBar.autohideTimeout = 3000
        val avc = if (engine.daiService.adActive) View.VISIBLE else View.GONE
        visibility = avc

        // When an ad starts, pending callbacks are cleared so a hide queued when the previous ad
        // ended cannot hide the new one. When an ad ends, the ad views are removed and the view
        // hides after 800 ms.
        disposables += engine.daiService.adActiveChange.subscribe {
            if (engine.daiService.adActive) {
                h.removeCallbacksAndMessages()
                visibility = View.VISIBLE
            }
            else {
                daiAdView.removeAllViews()
                // hide the view after a short delay
                h.main.postDelayed({ visibility = View.GONE }, 800)
            }
        }

        // Every intercepted touch forces the control bar back to visible.
        disposables += onUserInteraction.subscribe() {
            controlBar.desiredState  = HidableView.State.visible
        }
    }
}
