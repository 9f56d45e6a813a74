/*
 * Decides when a tap should hide the soft keyboard. ACTION_DOWN stores the press point. On
 * ACTION_UP or ACTION_CANCEL, the keyboard is hidden only if the focused view is an EditText, the
 * finger moved less than MOVE_THRESHOLD on each axis and the release point lies outside that
 * EditText. onTouch must see the down event first, or the check compares against the previous
 * press or against 0,0.
 */
package com.renrovo.android.ottframework.ui.utils

import android.view.MotionEvent
import android.view.View
import android.widget.EditText

import kotlin.math.abs

class TouchHelper(private val hideSoftKeyboard: () -> Unit) {

    private var pressedX = 0f
    private var pressedY = 0f

    private fun isClick(x: Float, y: Float): Boolean {
        val differenceX = abs(pressedX - x)
        val differenceY = abs(pressedY - y)
        // Strictly less than, so a move of exactly 15 px on either axis is not treated as a click.
        return differenceX < MOVE_THRESHOLD && differenceY < MOVE_THRESHOLD
    }

    private fun isOutsideView(x: Float, y: Float, view: EditText): Boolean {
        // left, right, top and bottom are relative to the view's parent, so x and y must already
        // be in parent coordinates.
        return x < view.left || x > view.right || y < view.top || y > view.bottom
    }

    private fun isUpAction(event: MotionEvent) = event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL

    fun onTouch(event: MotionEvent, currentFocus: View?) {
        when {
            event.action == MotionEvent.ACTION_DOWN -> {
                pressedX = event.x
                pressedY = event.y
            }
            isUpAction(event) -> {
                if (currentFocus !is EditText || !isClick(event.x, event.y)) {
                    return
                }
                val loc = IntArray(2)
                // Example: a view at left 40 in its parent and 140 on screen, released at rawX
                // 300, gives 300 + 40 − 140 = 200, which is compared with its left and right
                // edges.
                currentFocus.getLocationOnScreen(loc)
                // map the raw screen position into the coordinates of the focused view's parent
                if (isOutsideView(event.rawX + currentFocus.left - loc[0], event.rawY + currentFocus.top - loc[1], currentFocus)) {
                    hideSoftKeyboard.invoke()
                }
            }
        }
    }

    companion object {
        private const val MOVE_THRESHOLD = 15
    }
}
