package com.renrovo.android.ottframework.core.injections

import android.content.Context

import h.b.a.U

/**
 * Subclassing with a concrete argument keeps Context in this class's generic superclass signature
 * despite erasure.
 */
class DivaContextTypeReference : U<Context>()
