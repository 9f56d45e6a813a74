package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.foundation.strings.Translator

import h.b.a.U

/**
 * Translator stays visible at runtime as the generic superclass argument.
 */
class OttModule20Instance1 : U<Translator>()
