package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.core.analytics.AnalyticsTopLayer
import h.b.a.U

/**
 * Concrete subclass keeps AnalyticsTopLayer recorded as its generic supertype argument.
 */
class AnalyticsTopLayerTypeRef: U<AnalyticsTopLayer>()
