/*
 * Type token for the Translator passed first to FeedConverter's constructor.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.foundation.strings.Translator

import org.kodein.di.TypeReference

class FeedConverterTranslatorToken : TypeReference<Translator>()
