/*
 * Type token for the Translator passed second to AppConfigWrapper's constructor.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.foundation.strings.Translator

import org.kodein.di.TypeReference

class AppConfigWrapperTranslatorToken : TypeReference<Translator>()
