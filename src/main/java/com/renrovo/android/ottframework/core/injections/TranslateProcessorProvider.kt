package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.annotations.TranslateProcessor

import h.b.a.fa
import h.b.a.b.p

/**
 * Singleton object with one dependency, the Translator.
 */
internal object TranslateProcessorProvider : (p<*>) -> TranslateProcessor {
    override fun invoke(receiver: p<*>): TranslateProcessor {
        with(receiver) {
            val translator = a().a(fa.a(TranslatorTypeReference()), null)
            // A new TranslateProcessor is built on every invoke.
            return TranslateProcessor(translator)
        }
    }
}
