/*
 * Type token for the Translator passed third to DownloadRequestBuilder's constructor.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.foundation.strings.Translator

import org.kodein.di.TypeReference

class DownloadRequestBuilderTranslatorToken : TypeReference<Translator>()
