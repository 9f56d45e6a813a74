package com.renrovo.android.pgatour

import android.content.Context

import h.b.a.U

/**
 * Fills the Context variable in AppLayoutsOverridesProvider, so the type argument must stay
 * Context.
 */
class ContextType : U<Context>()
