package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.core.offers.PgaOfferController
import h.b.a.b.p

internal object PgaOfferControllerFactory : (p<Any>)-> PgaOfferController {
    /**
     * Passes receiver.kodein whole, so this factory looks up no dependency itself.
     */
    override fun invoke(receiver: p<Any>): PgaOfferController = PgaOfferController(receiver.kodein)

}
