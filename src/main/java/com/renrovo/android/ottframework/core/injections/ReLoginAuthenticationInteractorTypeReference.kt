package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.interactors.AuthenticationInteractor

import h.b.a.U

/**
 * Carries AuthenticationInteractor, the type AuthenticationInteractorProvider returns.
 */
class ReLoginAuthenticationInteractorTypeReference : U<AuthenticationInteractor>()
