/*
 * Captures PgaItemViewProcessor as a Kodein runtime type token via subclassing.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.items.PgaItemViewProcessor

import org.kodein.di.TypeReference

class PgaItemViewProcessorSingletonType :
    TypeReference<PgaItemViewProcessor>() {}
