/*
 * Shows and hides views, either at once through alpha and visibility or with property animations.
 * Several helpers post their work to DivaHandlers.main, so those changes land after the current
 * main-thread message. The slide helpers share one pattern: set a starting alpha and offset,
 * animate toward 0.88 alpha, and when hiding, mark the view GONE once the animation ends.
 */
package com.renrovo.divaandroidlib.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.view.View

import kotlin.jvm.JvmStatic

object Views {
    object Animation {
        /**
         * Arguments that are not a View are ignored, and the target color first passes through
         * Misc.getColorWithAlpha with 0.8f.
         */
        @JvmStatic
        fun colors(view: Any?, fromColor: Int, toColor: Int, duration: Long, repeateReverse: Boolean = false) {
            (view as? View)?.let {
                val anim = ObjectAnimator.ofObject(it, "backgroundColor", ArgbEvaluator(), fromColor, Misc.getColorWithAlpha(toColor, 0.8f));
                if (repeateReverse) {
                    // One reverse repeat plays forward and then back, ending on fromColor after
                    // twice the duration.
                    anim.repeatCount = 1
                    anim.repeatMode = ValueAnimator.REVERSE
                }
                anim.duration = duration
                anim.start()
            }
        }

        /**
         * Fades alpha only and leaves visibility unchanged; handler runs when the fade ends.
         */
        @JvmStatic
        @Throws(Exception::class)
        fun hide(view: View?, duration: Long = 100L, handler: () -> Unit) {
            view?.animate()
                ?.alpha(0f)
                ?.setDuration(duration)
                ?.withEndAction {
                    handler()
                }
        }

        @JvmStatic
        fun show(view: View?, duration: Long = 400L, handler: () -> Unit) {
            view?.animate()
             ?.alpha(1f)
             ?.setDuration(duration)
             ?.withEndAction {
                 handler()
             }
        }

        /**
         * The slide offset is a third of the screen height even for this horizontal slide, so 1920
         * px gives 640. Without display metrics it falls back to 200 px. Hiding slides the view
         * right while it fades out.
         */
        @JvmStatic
        fun visibilitySlideLeftAndRight(context: Context, view: Any?, visible: Boolean, withAnimation: Boolean, duration: Long = 200L) {
            (view as? View)?.let { v ->
                if (withAnimation) {
                    v.alpha = if (visible) 0f else 0.88f
                    if (visible) v.setVisibility(View.VISIBLE)

                    var motionAmount = if (context.resources != null
                        && context.resources.displayMetrics != null) {
                        context.resources.displayMetrics.heightPixels / 3
                        }
                    else {
                        200
                    }

                    if (visible) v.translationX = motionAmount.toFloat()

                    // Only the animation start is posted to the main handler; the starting alpha,
                    // visibility and offset above are set on the calling thread.
                    DivaHandlers.main.post {
                        v?.animate()
                            ?.translationX(if (visible) 0f else motionAmount.toFloat())
                            ?.alpha(if (visible) 0.88f else 0f)
                            ?.setDuration(duration)
                            ?.setListener(object : AnimatorListenerAdapter() {
                                override fun onAnimationEnd(animation: Animator) {
                                    if (!visible) {
                                        // The view's animator keeps its listener, so it is cleared
                                        // here to stop later animations of this view from running
                                        // this end action again.
                                        v.animate().setListener(null)
                                        v.visibility = View.GONE
                                        // Alpha is restored while the view is GONE, and
                                        // translationX keeps the hidden offset until the next show
                                        // sets it.
                                        v.alpha = 0.88f
                                    }
                                }
                            })
                    }
                }
                else {
                    v.alpha = 0.88f
                    v.translationX = 0f
                    v.setVisibility(if (visible) View.VISIBLE else View.GONE)
                }
            }
        }

        /**
         * Vertical twin of visibilitySlideLeftAndRight, except that the animation starts on the
         * calling thread instead of being posted. Hiding slides the view down by a third of the
         * screen height.
         */
        @JvmStatic
        fun visibilitySlideUpAndDown(context: Context, view: Any?, visible: Boolean, withAnimation: Boolean, duration: Long = 200L) {
            (view as? View)?.let { v ->
                if (withAnimation) {
                    v.alpha = if (visible) 0f else 0.88f
                    if (visible) v.setVisibility(View.VISIBLE)

                    var motionAmount = if (context.resources != null
                        && context.resources.displayMetrics != null) {
                        context.resources.displayMetrics.heightPixels / 3
                    }
                    else {
                        200
                    }

                    if (visible) v.translationY = motionAmount.toFloat()
                    v?.animate()
                        ?.translationY(if (visible) 0f else motionAmount.toFloat())
                        ?.alpha(if (visible) 0.88f else 0f)
                        ?.setDuration(duration)
                        ?.setListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                if (!visible) {
                                    v.animate().setListener(null)
                                    v.visibility = View.GONE
                                    v.alpha = 0.88f
                                }
                            }
                        })
                }
                else {
                    v.alpha = 0.88f
                    v.translationY = 0f
                    v.setVisibility(if (visible) View.VISIBLE else View.GONE)
                }
            }
        }

        /**
         * Posts a plain fade-out to the main handler; unlike the handler overload, it reports
         * nothing when the fade ends.
         */
        @JvmStatic
        fun hide(view: View?, duration: Long = 100L) {
            view?.let {
                DivaHandlers.main.post {
                    it.animate()
                        ?.alpha(0f)
                        ?.setDuration(duration)
                }
            }
        }

        @JvmStatic
        fun show(view: View?, duration: Long = 400L) {
            view?.let {
                DivaHandlers.main.post {
                    it?.animate()
                        ?.alpha(1f)
                        ?.setDuration(duration)
                }
            }
        }
    }

    /**
     * Alpha changes at once on the calling thread, while the visibility change is posted to the
     * main handler, so onlyAlpha keeps the view in layout.
     */
    @JvmStatic
    fun hide(view: View?, onlyAlpha: Boolean = false) {
        view ?: return

        view.alpha = 0f
        if (!onlyAlpha) {
            visibilityManage(view, false)
        }
    }

    @JvmStatic
    fun show(view: View?, onlyAlpha: Boolean = false) {
        view ?: return

        view?.alpha = 1f
        if (!onlyAlpha) {
            visibilityManage(view, true)
        }
    }

    /**
     * setvisible false uses GONE, so the view also stops taking layout space.
     */
    @JvmStatic
    fun visibilityManage(view: View?, setvisible: Boolean) {
        view ?: return

        val visibility = if (setvisible) View.VISIBLE else View.GONE
        DivaHandlers.main.post {
            view?.visibility = visibility
        }
    }
}
