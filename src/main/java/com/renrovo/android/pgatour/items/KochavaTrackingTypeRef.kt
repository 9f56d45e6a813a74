package com.renrovo.android.pgatour.items

import com.renrovo.android.pgatour.core.analytics.kochaba.KochavaTracking
import h.b.a.U

/**
 * Carries KochavaTracking as the type argument for the fa.a lookup.
 */
internal class KochavaTrackingTypeRef : U<KochavaTracking>()
