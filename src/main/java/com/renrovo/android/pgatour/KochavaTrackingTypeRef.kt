/*
 * Named Kodein TypeReference subclass that yields the KochavaTracking type at runtime.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.core.analytics.kochaba.KochavaTracking
import org.kodein.di.TypeReference

class KochavaTrackingTypeRef: TypeReference<KochavaTracking>()
