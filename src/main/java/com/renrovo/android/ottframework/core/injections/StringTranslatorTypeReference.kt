/*
 * Captures StringTranslator as a Kodein TypeReference for lookups by type.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.foundation.strings.StringTranslator
import org.kodein.di.TypeReference

class StringTranslatorTypeReference() : TypeReference<StringTranslator>()
