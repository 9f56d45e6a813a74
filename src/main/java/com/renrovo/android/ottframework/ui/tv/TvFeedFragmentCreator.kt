/*
 * The host supplies this factory to build a standard or custom feed fragment for the content URL
 * it is given.
 */
package com.renrovo.android.ottframework.ui.tv

import com.renrovo.android.ottframework.ui.tv.screens.baseFeed.view.TvBaseFeedView
import com.renrovo.android.ottframework.ui.tv.screens.customFeed.view.TvBaseCustomFeedView

interface TvFeedFragmentCreator {
    fun createFeedFragment(url: String): TvBaseFeedView<*, *, *>
    fun createCustomFeedFragment(url: String): TvBaseCustomFeedView<*, *, *>
}
