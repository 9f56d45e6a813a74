/*
 * The current fragment uses this to report an animation in progress and which keys may bypass it.
 */
package com.renrovo.android.ottframework.ui.tv

interface TvAnimationListener {
    fun isAnimating(): Boolean
    fun neglectAnimation(keyCode: Int): Boolean
}
