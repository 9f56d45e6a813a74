/*
 * Type token for the DivaTrackingHelper binding resolved by VideoAnalyticsProviderProvider.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.core.interactors.DivaTrackingHelper

import org.kodein.di.TypeReference

class TrackingHelperType : TypeReference<DivaTrackingHelper>()
