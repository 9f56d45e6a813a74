/*
 * Lets subclasses handle only the end of a view animation, since start and repeat callbacks do
 * nothing.
 */
package com.renrovo.android.ottframework.ui.animation

import android.view.animation.Animation

abstract class AnimationFinishListener : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) = Unit
    override fun onAnimationRepeat(animation: Animation) = Unit
}
