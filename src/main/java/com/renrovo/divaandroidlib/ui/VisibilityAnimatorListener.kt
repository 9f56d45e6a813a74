/*
 * Animation-end listener that, only for a hide animation, sets the settings view to GONE and its
 * alpha to 0.88; after a show animation it does nothing.
 */
package com.renrovo.divaandroidlib.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class VisibilityAnimatorListener internal constructor(private val visible: Boolean,
                                         private val settingsView: SettingsView) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator?) {
        if (!visible) {
            settingsView.setVisibility(View.GONE)
            settingsView.setAlpha(0.88f)
        }
    }
}
