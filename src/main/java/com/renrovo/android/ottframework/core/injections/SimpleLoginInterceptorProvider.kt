/*
 * Builds a SimpleLoginInterceptor over the untagged Repository from the container.
 * DeeplinkInteractorProvider requests the same type, so whether the two share one Repository
 * depends on how that binding is scoped.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.api.rxjava.repository.Repository
import com.renrovo.android.ottframework.core.interactors.SimpleLoginInterceptor
import org.kodein.di.TypeReference
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object SimpleLoginInterceptorProvider : (NoArgSimpleBindingKodein<*>) -> SimpleLoginInterceptor {
    override fun invoke(it: NoArgSimpleBindingKodein<*>) = with(it.dkodein) {
        SimpleLoginInterceptor(Instance(TT(object : TypeReference<Repository>() {}), null))
    }
}
