package com.renrovo.android.ottframework.ui.tv

import android.content.Context
import android.support.design.widget.TabLayout
import android.util.AttributeSet

/**
 * The tab strip of the TV host activity.
 */
class TvCustomTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : TabLayout(context, attrs)
