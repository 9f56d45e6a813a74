/*
 * Builds ScaleAnimation objects that scale a view by the same factor on both axes around a pivot
 * given as a fraction of the view's own size, and plays them to grow or shrink a view. scaleUpView
 * sets the view's Z to 1 before it starts, and scaleDownView puts Z back to 0 only when the shrink
 * ends, so the view keeps its raised Z for the whole shrink. Both go through the six-argument
 * builder with fillAfter true, so the view stays at the final scale after the animation ends. Each
 * can run an optional callback when its animation finishes.
 */
package com.renrovo.android.ottframework.ui.utils

import android.support.v4.view.ViewCompat
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation

import com.renrovo.android.ottframework.ui.animation.AnimationFinishListener

object CustomScaleAnimation {
    // pivot values are fractions of the view size, 0.5 means middle of the view,
    // 0 left or top depending on pivotXValue or pivotYValue
    fun scaleUpView(
        view: View,
        duration: Long = 100,
        scaleFrom: Float = 1f,
        scaleTo: Float = 1.2f,
        pivotXValue: Float = 0.5f,
        pivotYValue: Float = 0.5f,
        method: (() -> Unit)? = null
    ) {
        // fillAfter true keeps the view at scaleTo (1.2 by default) after the animation ends,
        // which is why scaleDownView starts from 1.2 by default and the two default calls join
        // without a jump.
        val scaleAnimation = getSelectorScaleUpAnimation(duration, scaleFrom, scaleTo, true, pivotXValue, pivotYValue)
        ViewCompat.setZ(view, 1.0f)
        // A listener is attached only when a callback is given, so calling without one leaves the
        // new animation with no listener.
        method?.let {
            scaleAnimation.setAnimationListener(object : AnimationFinishListener() {
                override fun onAnimationEnd(animation: Animation) {
                    method()
                }
            })
        }
        view.startAnimation(scaleAnimation)
    }

    fun scaleDownView(
        view: View,
        duration: Long = 100,
        scaleFrom: Float = 1.2f,
        scaleTo: Float = 1f,
        pivotXValue: Float = 0.5f,
        pivotYValue: Float = 0.5f,
        method: (() -> Unit)? = null
    ) {
        // Reuses the scale-up builder; the direction comes only from scaleFrom being larger than
        // scaleTo.
        val scaleAnimation =
            getSelectorScaleUpAnimation(duration, scaleFrom, scaleTo, true, pivotXValue, pivotYValue)
        // The listener is always attached here, even with no callback, because the Z reset has to
        // wait for the end of the animation.
        scaleAnimation.setAnimationListener(object : AnimationFinishListener() {
            override fun onAnimationEnd(animation: Animation) {
                ViewCompat.setZ(view, 0.0f)
                method?.invoke()
            }
        })
        view.startAnimation(scaleAnimation)
    }

    /**
     * Fixed 1 to 1.3 scale around the centre, held after the end; the pivot and factors can't be
     * changed in this form.
     */
    fun getSelectorScaleUpAnimation(duration: Long): ScaleAnimation {
        val scaleAnimation =
            ScaleAnimation(1f, 1.3f, 1f, 1.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        scaleAnimation.duration = duration
        scaleAnimation.fillAfter = true
        return scaleAnimation
    }

    /**
     * Pivot is fixed at the centre, so with scaleTo 1.2 a 100 px wide view grows by 10 px on each
     * side.
     */
    fun getSelectorScaleUpAnimation(
        duration: Long,
        scaleFrom: Float,
        scaleTo: Float,
        fillAfter: Boolean
    ): ScaleAnimation {
        val scaleAnimation =
            ScaleAnimation(
                scaleFrom,
                scaleTo,
                scaleFrom,
                scaleTo,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
            )
        scaleAnimation.duration = duration
        scaleAnimation.fillAfter = fillAfter
        return scaleAnimation
    }

    /**
     * A pivot of 0,0 anchors the top-left corner, so the view grows only to the right and
     * downwards; 1,1 anchors the bottom-right corner.
     */
    fun getSelectorScaleUpAnimation(
        duration: Long,
        scaleFrom: Float,
        scaleTo: Float,
        fillAfter: Boolean,
        pivotXValue: Float,
        pivotYValue: Float
    ): ScaleAnimation {
        val scaleAnimation =
            ScaleAnimation(
                scaleFrom,
                scaleTo,
                scaleFrom,
                scaleTo,
                Animation.RELATIVE_TO_SELF,
                pivotXValue,
                Animation.RELATIVE_TO_SELF,
                pivotYValue
            )
        scaleAnimation.duration = duration
        scaleAnimation.fillAfter = fillAfter
        return scaleAnimation
    }
}
