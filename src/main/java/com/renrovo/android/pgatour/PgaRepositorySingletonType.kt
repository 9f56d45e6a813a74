package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.core.api.PgaRepository

import org.kodein.di.TypeReference

/**
 * Carries PgaRepository, the type that PgaRepositoryFactory returns.
 */
class PgaRepositorySingletonType :
    TypeReference<PgaRepository>() {}
