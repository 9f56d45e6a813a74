package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.core.interactors.RefreshUserDetailsInteractor
import h.b.a.U

/**
 * Subclass records RefreshUserDetailsInteractor in its generic supertype, readable at runtime.
 */
class RefreshUserDetailsInteractorTypeRef: U<RefreshUserDetailsInteractor>()
