/*
 * Kodein type token keeping the full PgaOfferController type at runtime.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.core.offers.PgaOfferController

import org.kodein.di.TypeReference

class PgaOfferControllerSingletonType :
    TypeReference<PgaOfferController>() {}
