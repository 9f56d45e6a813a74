/*
 * Kodein type token keeping the full AdobeIAPTracker type at runtime.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.core.analytics.AdobeIAPTracker

import org.kodein.di.TypeReference

class AdobeIAPTrackerSingletonType :
    TypeReference<AdobeIAPTracker>() {}
