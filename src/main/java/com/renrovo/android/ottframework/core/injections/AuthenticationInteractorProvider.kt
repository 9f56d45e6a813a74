/*
 * Builds an AuthenticationInteractor from ten dependencies pulled from the Kodein container, in
 * the function shape Kodein takes for a no-argument binding body. Each dependency is fetched
 * untagged through dkodein. The fetch uses a TypeReference subclass, which keeps its generic type
 * argument at runtime so TT can turn it into a type token. The object holds no state, and every
 * invoke resolves all ten dependencies and calls the constructor again.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.interactors.AuthenticationInteractor

import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object AuthenticationInteractorProvider : (NoArgSimpleBindingKodein<*>) -> AuthenticationInteractor {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): AuthenticationInteractor {
        with(receiver) {
            // The null tag selects the untagged binding of each type, and the token names the type
            // argument, such as Gson, not the reference subclass itself.
            val gson = dkodein.Instance(TT(AuthGsonTypeReference()), null)
            val stringResolver = dkodein.Instance(TT(AuthResolverTypeReference()), null)
            val refreshUserDetailsInteractor =
                dkodein.Instance(TT(AuthRefreshUserDetailsTypeReference()), null)
            val repository = dkodein.Instance(TT(AuthRepositoryTypeReference()), null)
            val appStorage = dkodein.Instance(TT(AuthAppStorageTypeReference()), null)
            val stateModel = dkodein.Instance(TT(AuthStateModelTypeReference()), null)
            val itemModel = dkodein.Instance(TT(AuthItemModelTypeReference()), null)
            val analyticsHelper = dkodein.Instance(TT(AuthAnalyticsHelperTypeReference()), null)
            val loginInterceptor = dkodein.Instance(TT(AuthLoginInterceptorTypeReference()), null)
            val pagerMenuHelper = dkodein.Instance(TT(AuthPagerMenuHelperTypeReference()), null)
            // Arguments are passed by position, so their order must follow the parameters of
            // AuthenticationInteractor's constructor.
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
