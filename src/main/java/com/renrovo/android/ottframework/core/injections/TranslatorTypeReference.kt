/*
 * Captures Translator as a Kodein type for the TranslateProcessor provider's lookup.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.foundation.strings.Translator

import org.kodein.di.TypeReference

class TranslatorTypeReference : TypeReference<Translator>()
