package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.core.api.PgaRepository

import org.kodein.di.TypeReference

/**
 * Used as the first argument source in PgaUserAccountInteractorFactory.
 */
class PgaUserAccountInteractorRepositoryType :
    TypeReference<PgaRepository>()
