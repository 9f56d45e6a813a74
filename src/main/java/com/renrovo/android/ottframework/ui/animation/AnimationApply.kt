/*
 * Contract for any object that can start an animation through animate().
 */
package com.renrovo.android.ottframework.ui.animation

interface AnimationApply {
    fun animate()
}
