package com.renrovo.divaandroidlib.ui

import android.support.constraint.ConstraintLayout
import android.support.constraint.Guideline
import android.view.View

/**
 * The adapters that the quad view's binding (DivaFragmentMultivideoBindingImpl) and
 * DivaMultivideoInnerView apply to their views.
 */
object BindingAdapters {

    /** Places a guideline at a fraction (0 to 1) of its parent. */
    @JvmStatic
    fun setLayoutConstraintGuideBegin(guideline: Guideline, percent: Float) {
        val params = guideline.layoutParams as ConstraintLayout.LayoutParams
        params.guidePercent = percent
        guideline.layoutParams = params
    }

    /** Ties the bottom of a view to the bottom of another view (0 is the parent). */
    @JvmStatic
    fun setLayoutConstraintBottomToBottomOf(view: View, id: Int) {
        val params = view.layoutParams as ConstraintLayout.LayoutParams
        params.bottomToBottom = id
        view.layoutParams = params
    }

    /** Fades a view in or out, and takes it out of the layout once it has faded out. */
    @JvmStatic
    fun setAnimatedVisibility(view: View, visible: Boolean) {
        view.animate().cancel()
        if (visible) {
            view.visibility = View.VISIBLE
            view.animate().alpha(1f).setDuration(300).withEndAction(null)
        } else {
            view.animate().alpha(0f).setDuration(300).withEndAction { view.visibility = View.GONE }
        }
    }
}
