package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.interactors.SimpleLoginInterceptor
import h.b.a.U

/**
 * Keeps SimpleLoginInterceptor in the generic superclass, which erasure would otherwise drop.
 */
class SimpleLoginInterceptorTypeReference() : U<SimpleLoginInterceptor>()
