package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.core.interactors.DivaTrackingHelper

import h.b.a.U

/**
 * Type argument must stay DivaTrackingHelper to match its use in VideoAnalyticsProviderProvider.
 */
class TrackingHelperType : U<DivaTrackingHelper>()
