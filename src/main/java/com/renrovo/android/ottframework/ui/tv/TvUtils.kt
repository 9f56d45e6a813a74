/*
 * Small focus helpers: a scale-up animation on focus, and delayed selection of text views.
 */
package com.renrovo.android.ottframework.ui.tv

import android.view.View
import android.widget.TextView

import com.renrovo.android.ottframework.ui.utils.CustomScaleAnimation

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

/**
 * Each view gets its own animation instance and keeps the background it had when this runs,
 * restoring it when focus is lost. Setting the listener replaces any earlier focus listener on the
 * view.
 */
fun addOnFocusChangeScaleAnimation(vararg viewsToSelect: View) {
    viewsToSelect.forEach { view ->
        view.isFocusable = true
        view.isFocusableInTouchMode = true
        val selectorAnimation = CustomScaleAnimation.getSelectorScaleUpAnimation(100)
        val viewBackground = view.background
        view.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                view.startAnimation(selectorAnimation)
            } else {
                view.background = viewBackground
                view.clearAnimation()
            }
        }
    }
}

/**
 * Nothing happens until the observable is subscribed. After the delay, on the main thread, every
 * text view is marked selected; disposing earlier skips that.
 */
fun selectTextViewsWithDelay(textViews: Array<TextView>, delay: Long = 1000): Observable<Long> {
    return Observable.timer(delay, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).doOnComplete { textViews.forEach { it.isSelected = true } }
}
