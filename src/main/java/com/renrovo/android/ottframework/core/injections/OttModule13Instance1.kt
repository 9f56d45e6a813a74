package com.renrovo.android.ottframework.core.injections

import android.content.Context

import h.b.a.U

/**
 * Context survives erasure as this class's generic superclass argument.
 */
class OttModule13Instance1 : U<Context>()
