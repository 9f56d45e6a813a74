package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.interactors.ReLoginInteractor
import h.b.a.U

/**
 * Records ReLoginInteractor in the generic superclass; each instance is interchangeable, holding
 * no fields.
 */
class ReLoginInteractorTypeReference() : U<ReLoginInteractor>()
