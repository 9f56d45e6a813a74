package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.interactors.ConfigInteractor
import h.b.a.U

/**
 * Records ConfigInteractor as the superclass type argument, so it survives erasure at runtime.
 */
class ConfigInteractorTypeReference() : U<ConfigInteractor>()
