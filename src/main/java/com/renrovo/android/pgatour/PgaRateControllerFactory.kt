/*
 * Kodein binding function that builds a PgaRateController from the container the binding receives.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.core.rate.PgaRateController
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object PgaRateControllerFactory : (NoArgSimpleBindingKodein<Any>)->PgaRateController {
    /**
     * Each call to invoke constructs a new controller and hands it the whole container.
     */
    override fun invoke(receiver: NoArgSimpleBindingKodein<Any>):PgaRateController = PgaRateController(receiver.kodein)
}
