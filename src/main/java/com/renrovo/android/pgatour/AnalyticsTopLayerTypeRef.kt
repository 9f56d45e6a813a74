/*
 * Kodein type token for AnalyticsTopLayer, read from this subclass's generic superclass.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.core.analytics.AnalyticsTopLayer
import org.kodein.di.TypeReference

class AnalyticsTopLayerTypeRef: TypeReference<AnalyticsTopLayer>()
