package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.settings.AppStorage

import h.b.a.U

/**
 * AppStorage fixed concretely so the type argument survives erasure.
 */
class OttModule20Instance2 : U<AppStorage>()
