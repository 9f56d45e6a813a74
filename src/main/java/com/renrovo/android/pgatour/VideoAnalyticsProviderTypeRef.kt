package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.core.analytics.VideoAnalyticsProvider
import h.b.a.U

/**
 * Concrete subclass keeps VideoAnalyticsProvider recorded as its generic supertype argument.
 */
class VideoAnalyticsProviderTypeRef: U<VideoAnalyticsProvider>()
