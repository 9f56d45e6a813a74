/*
 * An item implements these callbacks to animate its change into the selected or deselected state.
 */
package com.renrovo.android.ottframework.ui.tv

interface ItemAnimationListener {
    fun applySelectAnimation()
    fun applyDeselectAnimation()
}
