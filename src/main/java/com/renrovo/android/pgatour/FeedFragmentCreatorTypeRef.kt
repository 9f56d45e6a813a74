package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.core.interactors.FeedFragmentCreator
import h.b.a.U

/**
 * Concrete subclass keeps FeedFragmentCreator recorded as its generic supertype argument.
 */
class FeedFragmentCreatorTypeRef: U<FeedFragmentCreator>()
