package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.core.offers.PgaOfferController

import h.b.a.U

/**
 * Empty subclass that pins the type argument to PgaOfferController.
 */
class AppModuleSingleton2 :
    U<PgaOfferController>() {}
