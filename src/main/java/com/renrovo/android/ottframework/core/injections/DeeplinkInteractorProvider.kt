package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.api.rxjava.repository.Repository
import com.renrovo.android.ottframework.core.interactors.DeeplinkInteractor
import h.b.a.U
import h.b.a.fa
import h.b.a.b.m

internal object DeeplinkInteractorProvider:(m<*>) -> DeeplinkInteractor
{
    // Passes the Repository obtained through the receiver straight into a new DeeplinkInteractor.
    override fun invoke(receiver: m<*>) = DeeplinkInteractor(receiver.a().a(fa.a(object : U<Repository>() {}), null))
}
