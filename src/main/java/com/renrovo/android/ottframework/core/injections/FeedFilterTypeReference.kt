package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.api.FeedFilter
import h.b.a.U

/**
 * Records FeedFilter as the type argument; the empty constructor carries no configuration.
 */
class FeedFilterTypeReference() : U<FeedFilter>()
