/*
 * A layout that lets a listener handle the back key before the input method receives it, and feeds
 * every intercepted touch to a pinch scale detector.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ScaleGestureDetector

open class BackAwareConstraintLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : UIView(context, attrs, defStyleAttr)
{
    val pinchDetectorListener = ScalePinchDetectorListener()
    val scaleDetector = ScaleGestureDetector(context, pinchDetectorListener)


    /**
     * Its return value becomes the result of dispatchKeyEventPreIme for a back release.
     */
    var onBackPressedListener: (() -> Boolean)? = null

    override fun dispatchKeyEventPreIme(event: KeyEvent?): Boolean {
        if (event != null) {
            if (
                event.keyCode == KeyEvent.KEYCODE_BACK &&
                event.action == KeyEvent.ACTION_UP) {

                // Only the back key's ACTION_UP reaches the listener, and the base dispatch is
                // skipped then; back presses and other keys go to the base class.
                onBackPressedListener?.let { return it() }
            }

            return super.dispatchKeyEventPreIme(event)
        }



        return super.dispatchKeyEventPreIme(event)
    }

  override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
    // The detector's result is ignored, so pinch tracking never takes the gesture away from the
    // base interception.
    scaleDetector.onTouchEvent(event)
    return super.onInterceptTouchEvent(event)
  }
}
