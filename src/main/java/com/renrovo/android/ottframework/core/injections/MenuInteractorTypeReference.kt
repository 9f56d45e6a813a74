package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.interactors.MenuInteractor
import h.b.a.U

/**
 * Records MenuInteractor as the superclass type argument, preserved despite erasure.
 */
class MenuInteractorTypeReference() : U<MenuInteractor>()
