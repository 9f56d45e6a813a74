package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.core.analytics.AdobeDivaAnalyticsListener

import h.b.a.U

/**
 * Empty subclass whose only content is the type argument AdobeDivaAnalyticsListener.
 */
class AppModuleSingleton17 :
    U<AdobeDivaAnalyticsListener>() {}
