package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.core.analytics.AnalyticsTopLayer

import h.b.a.U

/**
 * Empty subclass whose only content is the type argument AnalyticsTopLayer.
 */
class AppModuleSingleton24 :
    U<AnalyticsTopLayer>() {}
