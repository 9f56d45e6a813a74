/*
 * Kodein binding function that builds a PgaOfferController from the container the binding
 * receives.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.core.offers.PgaOfferController
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object PgaOfferControllerFactory : (NoArgSimpleBindingKodein<Any>)-> PgaOfferController {
    /**
     * Each call to invoke constructs a new controller and hands it the whole container.
     */
    override fun invoke(receiver: NoArgSimpleBindingKodein<Any>): PgaOfferController = PgaOfferController(receiver.kodein)

}
