package com.renrovo.divaandroidlib.models

/** What DivaListener.onAnalyticEvent hands to the host. */
data class AnalyticsPayload(val event: AnalyticEvent)
