/*
 * Builds a PermissionsInteractor from a Context supplied by the container and a Handler tied to
 * the main thread's Looper.
 */
package com.renrovo.android.ottframework.core.injections

import android.os.Handler
import android.os.Looper

import com.renrovo.android.ottframework.core.interactors.PermissionsInteractor

import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object PermissionsInteractorProvider : (NoArgSimpleBindingKodein<*>) -> PermissionsInteractor {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): PermissionsInteractor {
        with(receiver) {
            val context = dkodein.Instance(TT(PermissionsContextTypeReference()), null)
            // The Handler is created here rather than resolved, so each invoke makes a new one. It
            // posts onto the main thread whichever thread runs this binding.
            val handler = Handler(Looper.getMainLooper())
            return PermissionsInteractor(context, handler)
        }
    }
}
