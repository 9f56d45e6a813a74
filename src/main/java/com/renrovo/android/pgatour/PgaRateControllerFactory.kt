package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.core.rate.PgaRateController
import h.b.a.b.p

internal object PgaRateControllerFactory : (p<Any>)->PgaRateController {
    /**
     * Passes receiver.kodein whole, so this factory looks up no dependency itself.
     */
    override fun invoke(receiver: p<Any>):PgaRateController = PgaRateController(receiver.kodein)
}
