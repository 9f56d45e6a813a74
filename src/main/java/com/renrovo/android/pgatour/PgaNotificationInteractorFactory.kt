package com.renrovo.android.pgatour

import android.content.Context

import com.renrovo.android.pgatour.core.interactors.PgaNotificationInteractor

import h.b.a.U
import h.b.a.fa
import h.b.a.b.p

object PgaNotificationInteractorFactory : (p<*>) -> PgaNotificationInteractor {
    override fun invoke(receiver: p<*>): PgaNotificationInteractor {

    // Passes receiver.kodein first and the looked-up Context second, and each call makes a new
    // interactor.
    return PgaNotificationInteractor(receiver.kodein, receiver.a().a(fa.a(object : U<Context>() {}), null))
}

}
