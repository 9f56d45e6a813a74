package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.api.FeedConverter

import h.b.a.U

/**
 * FeedInteractorFactory resolves its FeedConverter through an instance of this.
 */
internal class FeedInteractorFeedConverterToken : U<FeedConverter>()
