/*
 * Captures PgaRateController as a Kodein runtime type token via subclassing.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.core.rate.PgaRateController

import org.kodein.di.TypeReference

class PgaRateControllerSingletonType :
    TypeReference<PgaRateController>() {}
