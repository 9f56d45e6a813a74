/*
 * Chooses the LoginInterceptor Kodein hands out. It resolves AppConfig, the login interceptor
 * Repository and PgaAppStorage, then asks buildPgaLoggingInterceptor for a PGA interceptor. When
 * that returns null, it falls back to a SimpleLoginInterceptor backed by the repository looked up
 * under SimpleLoginRepositoryType.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.core.api.rxjava.repository.Repository
import com.renrovo.android.ottframework.core.dto.AppConfig
import com.renrovo.android.ottframework.core.interactors.LoginInterceptor
import com.renrovo.android.ottframework.core.interactors.SimpleLoginInterceptor
import com.renrovo.android.pgatour.core.buildPgaLoggingInterceptor
import com.renrovo.android.pgatour.core.storage.PgaAppStorage

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.TT

object LoginInterceptorProvider : (NoArgSimpleBindingKodein<*>) -> LoginInterceptor {

    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): LoginInterceptor {

        // All three lookups run before the builder is called, so each must be bound even when the
        // fallback interceptor ends up being chosen.
        val appConfig: AppConfig = receiver.dkodein.Instance(TT(AppConfigType()), null)
        val loginInterceptorRepository: Repository = receiver.dkodein.Instance(TT(LoginInterceptorRepositoryType()), null)
        val pgaAppStorage: PgaAppStorage = receiver.dkodein.Instance(TT(PgaAppStorageType()), null)

        // The fallback repository is only resolved when no PGA interceptor could be built
        return buildPgaLoggingInterceptor(appConfig = appConfig, repository = loginInterceptorRepository, pgaAppStorage = pgaAppStorage)
            ?: SimpleLoginInterceptor(repository = receiver.dkodein.Instance(TT(SimpleLoginRepositoryType()), null))
    }
}
