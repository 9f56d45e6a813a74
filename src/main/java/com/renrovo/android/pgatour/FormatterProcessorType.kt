/*
 * Type token for looking up the FormatterProcessor binding, used by StringResolverProvider.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.foundation.strings.FormatterProcessor

import org.kodein.di.TypeReference

class FormatterProcessorType : TypeReference<FormatterProcessor>()
