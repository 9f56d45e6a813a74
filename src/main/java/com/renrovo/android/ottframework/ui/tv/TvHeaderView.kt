/*
 * A LinearLayout base class for headers; each subclass decides how its highlight is turned on and
 * off.
 */
package com.renrovo.android.ottframework.ui.tv

import android.content.Context
import android.widget.LinearLayout

abstract class TvHeaderView(context: Context): LinearLayout(context) {
    abstract fun highlightHeader(isEnabled: Boolean)
}
