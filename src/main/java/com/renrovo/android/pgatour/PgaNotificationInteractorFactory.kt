/*
 * Builds a PgaNotificationInteractor for a Kodein binding from two inputs.
 */
package com.renrovo.android.pgatour

import android.content.Context

import com.renrovo.android.pgatour.core.interactors.PgaNotificationInteractor

import org.kodein.di.TypeReference
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

object PgaNotificationInteractorFactory : (NoArgSimpleBindingKodein<*>) -> PgaNotificationInteractor {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): PgaNotificationInteractor {

    // It receives both the whole Kodein container and an eagerly resolved untagged Context, which
    // must be bound before this runs.
    return PgaNotificationInteractor(receiver.kodein, receiver.dkodein.Instance(TT(object : TypeReference<Context>() {}), null))
}

}
