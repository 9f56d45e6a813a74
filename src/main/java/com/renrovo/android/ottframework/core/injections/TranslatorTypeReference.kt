package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.foundation.strings.Translator

import h.b.a.U

/**
 * Carries Translator as its fixed type argument.
 */
class TranslatorTypeReference : U<Translator>()
