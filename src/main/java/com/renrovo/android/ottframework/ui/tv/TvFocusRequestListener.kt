/*
 * A screen implements this so it can move focus to its own view when asked.
 */
package com.renrovo.android.ottframework.ui.tv

interface TvFocusRequestListener {
    fun requestViewFocus(): Boolean
}
