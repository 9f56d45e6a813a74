package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.foundation.strings.Translator
import h.b.a.U

/**
 * Records Translator, a different type from the StringTranslator reference.
 */
class DownloadManagerTranslatorTypeReference : U<Translator>()
