package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.core.interactors.ConfigInteractor
import h.b.a.U

/**
 * Concrete subclass keeps ConfigInteractor recorded as its generic supertype argument.
 */
class ConfigInteractorTypeRef: U<ConfigInteractor>()
