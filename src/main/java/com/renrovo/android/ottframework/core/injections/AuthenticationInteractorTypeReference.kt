/*
 * Captures AuthenticationInteractor as a Kodein type token, kept internal so only this module can
 * use it.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.interactors.AuthenticationInteractor
import org.kodein.di.TypeReference

internal class AuthenticationInteractorTypeReference() : TypeReference<AuthenticationInteractor>()
