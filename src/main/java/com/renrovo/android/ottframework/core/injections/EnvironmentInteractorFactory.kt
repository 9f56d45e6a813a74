/*
 * Resolves the Repository binding from the direct Kodein view and wraps it in a new
 * EnvironmentInteractor on every call.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.api.rxjava.repository.Repository
import com.renrovo.android.ottframework.core.interactors.EnvironmentInteractor
import org.kodein.di.TypeReference
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object EnvironmentInteractorFactory : (NoArgSimpleBindingKodein<*>) -> EnvironmentInteractor {
    override fun invoke(p1: NoArgSimpleBindingKodein<*>): EnvironmentInteractor {
        // The lookup is by type with no tag, so only an untagged Repository binding can satisfy
        // it.
        val repository = p1.dkodein.Instance(TT(object : TypeReference<Repository>() {}), null)

        return EnvironmentInteractor(repository)
    }
}
