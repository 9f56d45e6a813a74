package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.interactors.EnvironmentInteractor
import h.b.a.U

/**
 * Records EnvironmentInteractor as the type argument, kept through erasure by subclassing.
 */
class EnvironmentInteractorTypeReference() : U<EnvironmentInteractor>()
