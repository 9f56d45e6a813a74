package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.foundation.strings.Translator

import h.b.a.U

/**
 * Translator recorded as this subclass's concrete superclass type argument.
 */
class OttModule21Instance1 : U<Translator>()
