package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.interactors.RefreshUserDetailsInteractor
import h.b.a.U

/**
 * Records RefreshUserDetailsInteractor in the superclass signature; instances hold no fields.
 */
class RefreshUserDetailsInteractorTypeReference() : U<RefreshUserDetailsInteractor>()
