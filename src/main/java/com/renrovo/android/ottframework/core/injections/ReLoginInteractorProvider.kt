/*
 * Builds a ReLoginInteractor from six untagged container dependencies. One of them is an
 * AuthenticationInteractor, so resolving this binding also resolves whichever binding supplies
 * that interactor. The ReLogin type references are separate classes from the Auth ones, but they
 * name the same types, so they match the same bindings.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.interactors.ReLoginInteractor

import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object ReLoginInteractorProvider : (NoArgSimpleBindingKodein<*>) -> ReLoginInteractor {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): ReLoginInteractor {
        with(receiver) {
            val repository = dkodein.Instance(TT(ReLoginRepositoryTypeReference()), null)
            val appStorage = dkodein.Instance(TT(ReLoginAppStorageTypeReference()), null)
            val stateModel = dkodein.Instance(TT(ReLoginStateModelTypeReference()), null)
            val loginInterceptor = dkodein.Instance(TT(ReLoginLoginInterceptorTypeReference()), null)
            // The AuthenticationInteractor is resolved through the container rather than built
            // here, so the instance received depends on how that type is bound.
            val authenticationInteractor =
                dkodein.Instance(TT(ReLoginAuthenticationInteractorTypeReference()), null)
            val globalEvent = dkodein.Instance(TT(ReLoginGlobalEventTypeReference()), null)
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
