package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.core.interactors.PgaUserAccountInteractor

import org.kodein.di.TypeReference

/**
 * Carries PgaUserAccountInteractor, the type that PgaUserAccountInteractorFactory returns.
 */
class PgaUserAccountInteractorSingletonType :
    TypeReference<PgaUserAccountInteractor>() {}
