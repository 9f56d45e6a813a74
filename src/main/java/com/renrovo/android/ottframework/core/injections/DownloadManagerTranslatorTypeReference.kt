/*
 * Captures Translator as the Kodein type token that DownloadManagerFactory resolves for its third
 * argument.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.foundation.strings.Translator
import org.kodein.di.TypeReference

class DownloadManagerTranslatorTypeReference : TypeReference<Translator>()
