/*
 * Kodein TypeReference subclass that captures AnalyticsTopLayer as a runtime type.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.core.analytics.AnalyticsTopLayer

import org.kodein.di.TypeReference

class AnalyticsTopLayerSingletonType :
    TypeReference<AnalyticsTopLayer>() {}
