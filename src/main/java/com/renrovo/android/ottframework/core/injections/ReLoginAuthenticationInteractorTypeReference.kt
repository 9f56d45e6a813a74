/*
 * Captures AuthenticationInteractor as a Kodein type. The class is internal, so it is visible only
 * inside this module.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.interactors.AuthenticationInteractor

import org.kodein.di.TypeReference

internal class ReLoginAuthenticationInteractorTypeReference : TypeReference<AuthenticationInteractor>()
