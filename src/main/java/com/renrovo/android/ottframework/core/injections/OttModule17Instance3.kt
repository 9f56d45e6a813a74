package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.interactors.ConfigInteractor

import h.b.a.U

/**
 * ConfigInteractor survives erasure through this subclass's generic superclass.
 */
class OttModule17Instance3 : U<ConfigInteractor>()
