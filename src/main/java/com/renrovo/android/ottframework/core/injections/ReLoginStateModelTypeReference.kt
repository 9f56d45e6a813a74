package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.model.StateModel

import h.b.a.U

/**
 * StateModel is also carried by AuthStateModelTypeReference.
 */
class ReLoginStateModelTypeReference : U<StateModel>()
