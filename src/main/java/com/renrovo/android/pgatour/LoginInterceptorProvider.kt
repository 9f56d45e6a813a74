package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.core.api.rxjava.repository.Repository
import com.renrovo.android.ottframework.core.dto.AppConfig
import com.renrovo.android.ottframework.core.interactors.LoginInterceptor
import com.renrovo.android.ottframework.core.interactors.SimpleLoginInterceptor
import com.renrovo.android.pgatour.core.buildPgaLoggingInterceptor
import com.renrovo.android.pgatour.core.storage.PgaAppStorage

import h.b.a.b.p
import h.b.a.fa

object LoginInterceptorProvider : (p<*>) -> LoginInterceptor {

    override fun invoke(`the KodeinReceiver`: p<*>): LoginInterceptor {

        // These three are fetched on every call, even when the fallback path ends up being taken.
        val appConfig: AppConfig = `the KodeinReceiver`.a().a(fa.a(AppConfigType()), null)
        val loginInterceptorRepository: Repository = `the KodeinReceiver`.a().a(fa.a(LoginInterceptorRepositoryType()), null)
        val pgaAppStorage: PgaAppStorage = `the KodeinReceiver`.a().a(fa.a(PgaAppStorageType()), null)

        // The fallback repository is only resolved when no PGA interceptor could be built
        return buildPgaLoggingInterceptor(appConfig = appConfig, repository = loginInterceptorRepository, pgaAppStorage = pgaAppStorage)
            ?: SimpleLoginInterceptor(repository = `the KodeinReceiver`.a().a(fa.a(SimpleLoginRepositoryType()), null))
    }
}
