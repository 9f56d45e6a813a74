package com.renrovo.android.ottframework.ui.uicomponents

import android.content.Context
import android.support.v4.widget.SwipeRefreshLayout
import android.util.AttributeSet

/**
 * Pull-to-refresh container of a feed, whose content may be an empty list.
 */
class SwipeRefreshLayoutWithEmpty @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : SwipeRefreshLayout(context, attrs)
