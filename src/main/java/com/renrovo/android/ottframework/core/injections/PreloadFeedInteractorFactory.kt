/*
 * Builds a PreloadFeedInteractor from the untagged Repository and Translator bindings, which are
 * resolved by type through the binding's direct Kodein view on every call.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.foundation.strings.Translator
import com.renrovo.android.ottframework.core.api.rxjava.repository.Repository
import com.renrovo.android.ottframework.core.interactors.PreloadFeedInteractor
import org.kodein.di.TypeReference
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object PreloadFeedInteractorFactory : (NoArgSimpleBindingKodein<*>) -> PreloadFeedInteractor {
    override fun invoke(p1: NoArgSimpleBindingKodein<*>): PreloadFeedInteractor {
        val repository = p1.dkodein.Instance(TT(object : TypeReference<Repository>() {}), null)
        // TypeReference is subclassed anonymously so the generic type survives erasure and TT can
        // turn it into a lookup key.
        val translator = p1.dkodein.Instance(TT(object : TypeReference<Translator>() {}), null)

        // The Repository is resolved first, which matches the constructor's parameter order.
        return PreloadFeedInteractor(repository, translator)
    }
}
