/*
 * Kodein type token capturing ReLoginInteractor, for a type-keyed container lookup.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.interactors.ReLoginInteractor

import org.kodein.di.TypeReference

internal class ReLoginProviderReLoginInteractorToken: TypeReference<ReLoginInteractor>()
