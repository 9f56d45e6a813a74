package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.foundation.strings.Translator

import h.b.a.U

/**
 * Translator stays recorded as the superclass type argument at runtime.
 */
class OttModule12Instance3 : U<Translator>()
