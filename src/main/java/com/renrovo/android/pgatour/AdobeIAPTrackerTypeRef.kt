/*
 * Named Kodein TypeReference subclass that yields the AdobeIAPTracker type at runtime.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.core.analytics.AdobeIAPTracker
import org.kodein.di.TypeReference

class AdobeIAPTrackerTypeRef: TypeReference<AdobeIAPTracker>()
