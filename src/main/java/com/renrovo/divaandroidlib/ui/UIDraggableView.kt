/*
 * Lets a view be dragged up and down by touch, and dismissed by an upward drag or a fast upward
 * fling, which animates it off the top edge. Touches reach dragDetector from both
 * onInterceptTouchEvent and onTouchEvent. The three drag fields record the start of a gesture on
 * ACTION_DOWN, and later events read them. Dismissal runs dismissRunnable, which starts the hide
 * animation and, after ANIMATION_DURATION, runs the overridable dismissRunnable() hook.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.support.v4.view.GestureDetectorCompat
import android.util.AttributeSet
import android.view.MotionEvent
import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.utils.GestureDetectorListener
import kotlin.jvm.JvmOverloads

open class UIDraggableView : UIView {

    /**
     * Raw screen coordinates, so the deltas are not changed by the view moving under the finger.
     */
    private var dragDetectorMotionStart = Pair(0f, 0f)
    private var dragDetectorViewInitialPosition = Pair(0f, 0f)
    /**
     * Stays true until the pointer moves more than 5 dp on either axis.
     */
    private var dragDetectorIsTap = false

    @JvmOverloads
    constructor (context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    internal val ANIMATION_DURATION = 300L

    private val flingDetector: GestureDetectorCompat = GestureDetectorCompat(context, object : GestureDetectorListener() {
        override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
            // Flings that are mostly sideways are ignored, and a vertical velocity below -1500
            // counts as a fast upward fling.
            if (Math.abs(velocityX) > Math.abs(velocityY)) return false
            if ((velocityY < -1500)) this@UIDraggableView.dismiss()
            return super.onFling(e1, e2, velocityX, velocityY)
        }
    })

    private val dismissHookRunnable: Runnable = object : Runnable {
        override fun run() {
            this@UIDraggableView.dismissRunnable()
        }
    }

    val dismissRunnable: Runnable = object : Runnable {
        override fun run() {
            this@UIDraggableView.hideDraggable()
            this@UIDraggableView.postDelayed(dismissHookRunnable, ANIMATION_DURATION)
        }
    }

    open fun dismissRunnable() {}

    open fun dismiss() {
        // Cancels pending posts of both runnables first, so repeated calls do not stack up hook
        // runs.
        this@UIDraggableView.removeCallbacks(dismissRunnable)
        this@UIDraggableView.removeCallbacks(dismissHookRunnable)
        dismissRunnable.run()
    }

    // Damping curve for downward drags; saturates at 1.0 once value exceeds max
    fun smooth(value: Double, max: Double): Double {
        return if (value > max) 1.0 else (2 / max) * value / (1 + Math.pow(value / max, 2.0))
    }

    fun dragDetector(motionEvent: MotionEvent?) {
        if (motionEvent == null) return
        when (motionEvent.action) {
            MotionEvent.ACTION_DOWN -> {
                dragDetectorMotionStart = Pair(motionEvent.rawX, motionEvent.rawY)
                dragDetectorViewInitialPosition = Pair(this@UIDraggableView.x, this@UIDraggableView.y)
                dragDetectorIsTap = true
            }
            MotionEvent.ACTION_MOVE -> {
                val diffX = motionEvent.rawX - dragDetectorMotionStart.first
                var diffY = motionEvent.rawY - dragDetectorMotionStart.second
                if (diffY > 0) {
                    // Downward moves are damped to at most 125 px, so 250 px of finger travel
                    // moves the view 100 px. Upward moves follow the finger directly.
                    diffY = smooth(diffY.toDouble(), 500.0).toFloat() * 125
                }
                this@UIDraggableView.y = dragDetectorViewInitialPosition.second + diffY
                if (Math.abs(diffY) > Commons.Math.dpToPxTruncated(context, 5) || Math.abs(diffX) > Commons.Math.dpToPxTruncated(context, 5)) {
                    dragDetectorIsTap = false
                    // Once a drag starts, any pending dismiss is cancelled.
                    this@UIDraggableView.removeCallbacks(dismissRunnable)
                }
            }
            MotionEvent.ACTION_UP -> {
                val deltaY = motionEvent.rawY - dragDetectorMotionStart.second
                if (!dragDetectorIsTap) {
                    // Snaps back to y 0 and full alpha after any drag, even one that is then
                    // dismissed below.
                    this@UIDraggableView.animate().y(0f).alpha(1f).setDuration(ANIMATION_DURATION).start()
                }
                // Dragged up by more than half its height: dismiss
                if (!dragDetectorIsTap && deltaY < -(this@UIDraggableView.height / 2)) {
                    dismiss()
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                if (!dragDetectorIsTap) {
                    this@UIDraggableView.animate().y(0f).alpha(1f).setDuration(ANIMATION_DURATION).start()
                }
            }
        }
    }

    override fun onInterceptTouchEvent(motionEvent: MotionEvent?): Boolean {
        dragDetector(motionEvent)
        // Taps are left to child views, and the view takes over the gesture only once a drag is
        // detected.
        return !dragDetectorIsTap
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        dragDetector(event)
        flingDetector.onTouchEvent(event)
        return true
    }

    open fun hideDraggable() {
        // Views 10 px tall or less are not animated. Others move to 3 px above the top edge.
        if (this@UIDraggableView.height <= 10) return
        this@UIDraggableView.animate().y(-(0f + this@UIDraggableView.height.toFloat() + 3)).setDuration(ANIMATION_DURATION).start()
    }
}
