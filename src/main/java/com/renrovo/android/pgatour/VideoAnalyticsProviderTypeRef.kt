/*
 * Kodein type token for VideoAnalyticsProvider, read from this subclass's generic superclass.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.core.analytics.VideoAnalyticsProvider
import org.kodein.di.TypeReference

class VideoAnalyticsProviderTypeRef: TypeReference<VideoAnalyticsProvider>()
