package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.interactors.PermissionsInteractor
import h.b.a.U

/**
 * Records PermissionsInteractor in the generic superclass; instances carry no state of their own.
 */
class PermissionsInteractorTypeReference() : U<PermissionsInteractor>()
