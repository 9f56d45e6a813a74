/*
 * Fades several views in from transparent to opaque at the same time, at most once. One
 * AnimatorSet carries the shared delay and duration for every view. A listener sets each view to
 * alpha 0 when the set starts and back to 1 if the set is cancelled.
 */
package com.renrovo.android.ottframework.ui.animation

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View

class FadeViewsTogetherAnimation(
        params: AnimationParams,
        vararg views: View
) : OnceAnimation(params) {
    private val views : List<View>

    init {
        // The vararg array becomes a list, so the animators and the listener act on the same
        // views.
        this.views = views.toList()
    }

    override fun apply() {
        val animatorSet = AnimatorSet()
        animatorSet.duration = params.duration
        animatorSet.startDelay = params.delay
        animatorSet.playTogether(createAnimators())
        animatorSet.addListener(createAnimatorListener())
        animatorSet.start()
    }

    private fun createAnimatorListener(): Animator.AnimatorListener = object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animator: Animator) = Unit

        override fun onAnimationEnd(animator: Animator) {}

        // Cancelling restores full opacity, so no view is left partly faded.
        override fun onAnimationCancel(animator: Animator) = views.forEach {
            it.alpha = 1f
        }

        override fun onAnimationStart(animator: Animator) = views.forEach {
            it.alpha = 0f
        }
    }

    private fun createAnimators(): List<ObjectAnimator> = views.map {
        // Each view goes from alpha 0 to 1; the duration and delay come from the set, not from
        // each animator.
        ObjectAnimator.ofFloat(it, View.ALPHA, 0f,1f)
    }
}
