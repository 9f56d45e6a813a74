/*
 * Type token for the Translator that ScheduledVideoConverter is built with.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.foundation.strings.Translator

import org.kodein.di.TypeReference

class ScheduledVideoConverterTranslatorToken : TypeReference<Translator>()
