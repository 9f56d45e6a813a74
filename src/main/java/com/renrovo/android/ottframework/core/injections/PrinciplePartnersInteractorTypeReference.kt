package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.interactors.PrinciplePartnersInteractor
import h.b.a.U

/**
 * Records PrinciplePartnersInteractor as the type argument, kept through erasure.
 */
class PrinciplePartnersInteractorTypeReference() : U<PrinciplePartnersInteractor>()
