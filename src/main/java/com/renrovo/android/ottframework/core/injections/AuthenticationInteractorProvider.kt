package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.interactors.AuthenticationInteractor

import h.b.a.fa
import h.b.a.b.p

/**
 * Resolves ten dependencies, one per lookup, then builds the interactor.
 */
internal object AuthenticationInteractorProvider : (p<*>) -> AuthenticationInteractor {
    override fun invoke(receiver: p<*>): AuthenticationInteractor {
        with(receiver) {
            val gson = a().a(fa.a(AuthGsonTypeReference()), null)
            val stringResolver = a().a(fa.a(AuthResolverTypeReference()), null)
            // RefreshUserDetailsInteractor is resolved from here, not constructed.
            val refreshUserDetailsInteractor =
                a().a(fa.a(AuthRefreshUserDetailsTypeReference()), null)
            val repository = a().a(fa.a(AuthRepositoryTypeReference()), null)
            val appStorage = a().a(fa.a(AuthAppStorageTypeReference()), null)
            val stateModel = a().a(fa.a(AuthStateModelTypeReference()), null)
            val itemModel = a().a(fa.a(AuthItemModelTypeReference()), null)
            val analyticsHelper = a().a(fa.a(AuthAnalyticsHelperTypeReference()), null)
            val loginInterceptor = a().a(fa.a(AuthLoginInterceptorTypeReference()), null)
            val pagerMenuHelper = a().a(fa.a(AuthPagerMenuHelperTypeReference()), null)
            // Positional arguments: this order must match the AuthenticationInteractor
            // constructor's parameters one for one.
            return AuthenticationInteractor(
                gson,
                stringResolver,
                refreshUserDetailsInteractor,
                repository,
                appStorage,
                stateModel,
                itemModel,
                analyticsHelper,
                loginInterceptor,
                pagerMenuHelper
            )
        }
    }
}
