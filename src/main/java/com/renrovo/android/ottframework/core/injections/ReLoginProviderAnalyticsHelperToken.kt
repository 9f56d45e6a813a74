package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.interactors.AnalyticsHelper

import h.b.a.U

/**
 * Token class typed with AnalyticsHelper, one of four ReLoginProvider tokens.
 */
internal class ReLoginProviderAnalyticsHelperToken: U<AnalyticsHelper>()
