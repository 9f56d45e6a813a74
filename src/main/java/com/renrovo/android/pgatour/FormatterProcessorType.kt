package com.renrovo.android.pgatour

import com.renrovo.android.foundation.strings.FormatterProcessor

import h.b.a.U

/**
 * Type argument must stay FormatterProcessor to match its use in StringResolverProvider.
 */
class FormatterProcessorType : U<FormatterProcessor>()
