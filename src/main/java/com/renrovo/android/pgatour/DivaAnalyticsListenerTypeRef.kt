package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.core.player.DivaAnalyticsListener
import h.b.a.U

/**
 * Concrete subclass keeps DivaAnalyticsListener recorded as its generic supertype argument.
 */
class DivaAnalyticsListenerTypeRef: U<DivaAnalyticsListener>()
