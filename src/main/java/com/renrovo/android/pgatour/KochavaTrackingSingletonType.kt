/*
 * Captures KochavaTracking as a Kodein runtime type token via subclassing.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.core.analytics.kochaba.KochavaTracking

import org.kodein.di.TypeReference

class KochavaTrackingSingletonType :
    TypeReference<KochavaTracking>() {}
