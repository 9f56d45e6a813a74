/*
 * Fades the view by setting desiredState. visible fades in over 300 ms and, when autohideTimeout
 * is positive, schedules a switch to hidden after that many milliseconds. hidden fades out over
 * 600 ms. One shared listener makes the view visible when any fade starts and GONE when a fade
 * ends near transparent.
 */
package com.renrovo.divaandroidlib.ui

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.renrovo.divaandroidlib.utils.DivaHandlers

import kotlin.properties.Delegates

class HidableView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : UIView(context, attrs, defStyleAttr) {
    enum class State {
        initial,
        visible,
        hidden
    }

    internal val handlers = DivaHandlers()

    internal fun hide() {
        animate().setListener(listener).alpha(0.0f)?.setDuration(600)
    }

    internal fun show() {
        animate().setListener(listener).alpha(1f)?.setDuration(300)
    }

    private val listener = object: Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator?) {
        }

        override fun onAnimationEnd(animation: Animator?) {
            // Alpha below 0.1 counts as faded out. A fade-in that ends at full alpha leaves the
            // view visible.
            if (alpha < 0.1) {
                visibility = View.GONE
            }
        }

        override fun onAnimationCancel(animation: Animator?) {
        }

        override fun onAnimationStart(animation: Animator?) {
            visibility = View.VISIBLE
        }
    }

    var autohideTimeout = 0
    var desiredState:State by Delegates.observable(State.initial) {_, oldValue, newValue ->
        if (oldValue != newValue) {
            // Clearing pending callbacks first stops an earlier autohide timer from hiding a view
            // that was shown again.
            handlers.removeCallbacksAndMessages()
            when(newValue) {
                State.visible -> {
                    show()
                    if (autohideTimeout > 0) {
                        handlers.main.postDelayed({desiredState = State.hidden}, autohideTimeout.toLong())
                    }
                }
                State.hidden -> hide()
                State.initial -> {}
            }
        }
    }

    override fun dispose() {
        super.dispose()
        handlers.dispose()
    }
}
