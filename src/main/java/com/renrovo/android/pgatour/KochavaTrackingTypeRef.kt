package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.core.analytics.kochaba.KochavaTracking
import h.b.a.U

/**
 * Concrete subclass keeps KochavaTracking recorded as its generic supertype argument.
 */
class KochavaTrackingTypeRef: U<KochavaTracking>()
