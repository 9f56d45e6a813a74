/*
 * Subclasses Kodein's TypeReference so AdobeDivaAnalyticsListener survives erasure as a runtime
 * type token.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.core.analytics.AdobeDivaAnalyticsListener

import org.kodein.di.TypeReference

class AdobeDivaAnalyticsListenerSingletonType :
    TypeReference<AdobeDivaAnalyticsListener>() {}
