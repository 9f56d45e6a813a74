/*
 * Makes animate() call the subclass's apply() only on the first call; later calls do nothing.
 */
package com.renrovo.android.ottframework.ui.animation

abstract class OnceAnimation(
        protected val params: AnimationParams
) : AnimationApply {
    private var animated: Boolean = false

    abstract fun apply()

    override fun animate() {
        if (!animated) {
            animated = true
            apply()
        }
    }
}
