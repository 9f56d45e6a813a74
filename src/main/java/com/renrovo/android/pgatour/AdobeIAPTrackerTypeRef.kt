package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.core.analytics.AdobeIAPTracker
import h.b.a.U

/**
 * Concrete subclass keeps AdobeIAPTracker recorded as its generic supertype argument.
 */
class AdobeIAPTrackerTypeRef: U<AdobeIAPTracker>()
