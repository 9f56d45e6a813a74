/*
 * Builds a DeeplinkInteractor around the Repository resolved from the container. The anonymous
 * TypeReference keeps the full type Kodein matches on, and the null tag selects the untagged
 * binding.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.api.rxjava.repository.Repository
import com.renrovo.android.ottframework.core.interactors.DeeplinkInteractor
import org.kodein.di.TypeReference
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object DeeplinkInteractorProvider:(NoArgSimpleBindingKodein<*>) -> DeeplinkInteractor
{
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>) = DeeplinkInteractor(receiver.dkodein.Instance(TT(object : TypeReference<Repository>() {}), null))
}
