package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.interactors.RateAppDialogInteractor
import h.b.a.U

/**
 * Keeps RateAppDialogInteractor in the generic superclass; the constructor takes nothing.
 */
class RateAppDialogInteractorTypeReference() : U<RateAppDialogInteractor>()
