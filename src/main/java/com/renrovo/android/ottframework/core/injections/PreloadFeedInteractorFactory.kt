package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.foundation.strings.Translator
import com.renrovo.android.ottframework.core.api.rxjava.repository.Repository
import com.renrovo.android.ottframework.core.interactors.PreloadFeedInteractor
import h.b.a.U
import h.b.a.fa
import h.b.a.b.p

/**
 * Resolves the repository and translator by type on every call, so each PreloadFeedInteractor gets
 * whatever those bindings supply at that moment.
 */
internal object PreloadFeedInteractorFactory : (p<Any>) -> PreloadFeedInteractor {
    override fun invoke(p1: p<Any>): PreloadFeedInteractor {
        val repository = p1.a().a(fa.a(object : U<Repository>() {}), null)
        val translator = p1.a().a(fa.a(object : U<Translator>() {}), null)

        return PreloadFeedInteractor(repository, translator)
    }
}
