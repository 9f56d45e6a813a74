package com.renrovo.android.pgatour.items

import com.renrovo.android.pgatour.core.analytics.kochaba.KochavaTracking
import org.kodein.di.TypeReference

/**
 * Carries KochavaTracking as the type argument for the TT lookup.
 */
internal class KochavaTrackingTypeRef : TypeReference<KochavaTracking>()
