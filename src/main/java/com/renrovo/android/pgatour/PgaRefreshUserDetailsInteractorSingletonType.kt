/*
 * Subclassing Kodein's TypeReference keeps PgaRefreshUserDetailsInteractor available as a runtime
 * type token.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.core.interactors.PgaRefreshUserDetailsInteractor

import org.kodein.di.TypeReference

class PgaRefreshUserDetailsInteractorSingletonType :
    TypeReference<PgaRefreshUserDetailsInteractor>() {}
