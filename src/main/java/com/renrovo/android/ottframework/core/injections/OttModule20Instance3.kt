package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.model.StateModel

import h.b.a.U

/**
 * StateModel kept in the generic superclass signature, readable via reflection.
 */
class OttModule20Instance3 : U<StateModel>()
