package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.core.analytics.VideoAnalyticsProvider

import h.b.a.U

/**
 * Empty subclass that pins the type argument to VideoAnalyticsProvider.
 */
class AppModuleSingleton16 :
    U<VideoAnalyticsProvider>() {}
