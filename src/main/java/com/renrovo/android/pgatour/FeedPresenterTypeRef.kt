package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.screens.feed.FeedPresenter
import h.b.a.U

/**
 * Concrete subclass keeps FeedPresenter recorded as its generic supertype argument.
 */
class FeedPresenterTypeRef: U<FeedPresenter>()
