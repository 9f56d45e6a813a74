package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.interactors.AuthenticationInteractor
import h.b.a.U

/**
 * A named subclass keeps AuthenticationInteractor in its generic superclass, which erasure removes
 * elsewhere.
 */
class AuthenticationInteractorTypeReference() : U<AuthenticationInteractor>()
