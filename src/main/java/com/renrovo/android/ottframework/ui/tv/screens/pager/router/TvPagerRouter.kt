/*
 * Generic router base for TV pager screens that adds nothing to the feed router it extends.
 */
package com.renrovo.android.ottframework.ui.tv.screens.pager.router

import com.renrovo.android.ottframework.ui.tv.TvBaseActivity
import com.renrovo.android.ottframework.ui.tv.screens.baseFeed.router.TvBaseFeedRouter

abstract class TvPagerRouter<A: TvBaseActivity> (dispatcher: A) : TvBaseFeedRouter<A>(dispatcher) {
}
