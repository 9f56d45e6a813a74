package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.core.rate.PgaRateController

import h.b.a.U

/**
 * Type argument must stay PgaRateController to match its use in VideoAnalyticsProviderProvider.
 */
class RateControllerType : U<PgaRateController>()
