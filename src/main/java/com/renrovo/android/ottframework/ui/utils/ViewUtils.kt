/*
 * Helpers for views and contexts: they measure a view's natural height, run a task once after the
 * next layout pass, convert dp to pixels, load vector drawables on every API level, switch
 * visibility, and smooth-scroll a RecyclerView to a position with an offset.
 */
package com.renrovo.android.ottframework.ui.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.support.annotation.DrawableRes
import android.support.graphics.drawable.VectorDrawableCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewTreeObserver

fun View.calculateHeight(): Int {
    // UNSPECIFIED in both directions lets the view report its full content size and ignore any
    // parent limits, and it replaces the view's earlier measured size.
    measure(UNSPECIFIED_SPEC, UNSPECIFIED_SPEC)
    return measuredHeight
}

fun View.doOnGlobalLayout(work: () -> Unit) {
    @Suppress("DEPRECATION")
    this.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // The listener removes itself before running the task, so the task runs only once and
            // not on every later layout pass.
            this@doOnGlobalLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
            work()
        }
    })
}

fun dpToPx(context: Context, dp: Int): Int {
    val displayMetrics = context.resources.displayMetrics
    // For example, densityDpi 320 divided by 160 gives 2.0, so 8 dp becomes 16 px, and toInt drops
    // any fraction.
    return (dp *(displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)).toInt()
}

fun Context.getVectorDrawable(@DrawableRes id: Int): Drawable? {
    // Only API levels above M load the drawable through the framework, so M itself takes the
    // VectorDrawableCompat path.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
        return resources.getDrawable(id, theme)
    else
        return VectorDrawableCompat.create(resources, id, theme)
}

fun View.setVisible(isVisible: Boolean) {
    visibility = if (isVisible) View.VISIBLE else View.GONE
}

fun View.setVisibleI(isVisible: Boolean) {
    visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
}

val UNSPECIFIED_SPEC = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)

fun RecyclerView.smoothScrollWithOffset(position: Int, offset: Int) {
    val layoutManager = layoutManager
    // With any layout manager that is not a LinearLayoutManager, nothing scrolls.
    if (layoutManager is LinearLayoutManager) {
        val linearSmoothScroller = D3SmoothScroller(context, offset)
        linearSmoothScroller.targetPosition = position
        layoutManager.startSmoothScroll(linearSmoothScroller)
    }
}
