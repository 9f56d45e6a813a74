/*
 * Type token for the PgaRateController binding resolved by VideoAnalyticsProviderProvider.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.core.rate.PgaRateController

import org.kodein.di.TypeReference

class RateControllerType : TypeReference<PgaRateController>()
