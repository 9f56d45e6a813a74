/*
 * Captures RefreshUserDetailsInteractor as a Kodein type for the authentication provider's lookup.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.interactors.RefreshUserDetailsInteractor

import org.kodein.di.TypeReference

class AuthRefreshUserDetailsTypeReference : TypeReference<RefreshUserDetailsInteractor>()
