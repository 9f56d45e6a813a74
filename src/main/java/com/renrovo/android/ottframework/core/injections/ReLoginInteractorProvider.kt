package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.interactors.ReLoginInteractor

import h.b.a.fa
import h.b.a.b.p

/**
 * Resolves six dependencies in turn before constructing ReLoginInteractor.
 */
internal object ReLoginInteractorProvider : (p<*>) -> ReLoginInteractor {
    override fun invoke(receiver: p<*>): ReLoginInteractor {
        with(receiver) {
            val repository = a().a(fa.a(ReLoginRepositoryTypeReference()), null)
            val appStorage = a().a(fa.a(ReLoginAppStorageTypeReference()), null)
            val stateModel = a().a(fa.a(ReLoginStateModelTypeReference()), null)
            val loginInterceptor = a().a(fa.a(ReLoginLoginInterceptorTypeReference()), null)
            // ReLoginInteractor takes an AuthenticationInteractor, so that binding must be
            // resolvable whenever this provider runs.
            val authenticationInteractor =
                a().a(fa.a(ReLoginAuthenticationInteractorTypeReference()), null)
            val globalEvent = a().a(fa.a(ReLoginGlobalEventTypeReference()), null)
            // Arguments are positional: this list must follow the ReLoginInteractor constructor's
            // parameter order exactly.
            return ReLoginInteractor(
                repository,
                appStorage,
                stateModel,
                loginInterceptor,
                authenticationInteractor,
                globalEvent
            )
        }
    }
}
