/*
 * Type token for the AnalyticsHelper passed fourth to DownloadRequestBuilder's constructor.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.interactors.AnalyticsHelper

import org.kodein.di.TypeReference

class DownloadRequestBuilderAnalyticsHelperToken : TypeReference<AnalyticsHelper>()
