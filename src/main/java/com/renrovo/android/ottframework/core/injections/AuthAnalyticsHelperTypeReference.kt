package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.interactors.AnalyticsHelper

import h.b.a.U

/**
 * Carries AnalyticsHelper as its fixed type argument.
 */
class AuthAnalyticsHelperTypeReference : U<AnalyticsHelper>()
