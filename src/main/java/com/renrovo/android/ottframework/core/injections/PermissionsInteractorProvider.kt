package com.renrovo.android.ottframework.core.injections

import android.os.Handler
import android.os.Looper

import com.renrovo.android.ottframework.core.interactors.PermissionsInteractor

import h.b.a.fa
import h.b.a.b.p

internal object PermissionsInteractorProvider : (p<*>) -> PermissionsInteractor {
    override fun invoke(receiver: p<*>): PermissionsInteractor {
        with(receiver) {
            val context = a().a(fa.a(PermissionsContextTypeReference()), null)
            // Bound to the main looper, so posted work runs on the main thread whichever thread
            // invokes this provider; a new Handler is made each invoke.
            val handler = Handler(Looper.getMainLooper())
            return PermissionsInteractor(context, handler)
        }
    }
}
