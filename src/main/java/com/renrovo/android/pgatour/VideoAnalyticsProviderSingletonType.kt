/*
 * Subclassing TypeReference lets Kodein read VideoAnalyticsProvider as the generic argument at
 * runtime.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.core.analytics.VideoAnalyticsProvider

import org.kodein.di.TypeReference

class VideoAnalyticsProviderSingletonType :
    TypeReference<VideoAnalyticsProvider>() {}
