package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.api.FeedFilter

import h.b.a.U

/**
 * FeedInteractorFactory resolves its FeedFilter through an instance of this.
 */
internal class FeedInteractorFeedFilterToken : U<FeedFilter>()
