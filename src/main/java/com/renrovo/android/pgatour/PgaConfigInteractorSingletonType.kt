/*
 * Internal Kodein type token that captures PgaConfigInteractor at runtime.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.core.interactors.PgaConfigInteractor

import org.kodein.di.TypeReference

internal class PgaConfigInteractorSingletonType :
    TypeReference<PgaConfigInteractor>() {}
