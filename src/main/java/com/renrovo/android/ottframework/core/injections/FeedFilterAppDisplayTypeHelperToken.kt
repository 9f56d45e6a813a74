package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.dto.AppDisplayTypeHelper

import h.b.a.U

/**
 * FeedFilterFactory resolves its AppDisplayTypeHelper through an instance of this.
 */
internal class FeedFilterAppDisplayTypeHelperToken: U<AppDisplayTypeHelper>()
