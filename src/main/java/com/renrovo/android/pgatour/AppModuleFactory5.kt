package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.screens.feed.FeedView

import h.b.a.U

/**
 * Carries FeedView, the same type argument as AppModuleFactory7 does.
 */
class AppModuleFactory5 :
    U<FeedView>() {}
