/*
 * Builds a TranslateProcessor around a Translator resolved untagged from the Kodein container on
 * each call.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.annotations.TranslateProcessor

import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object TranslateProcessorProvider : (NoArgSimpleBindingKodein<*>) -> TranslateProcessor {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): TranslateProcessor {
        with(receiver) {
            // TranslatorTypeReference captures Translator, so TT produces that type's token for
            // this lookup.
            val translator = dkodein.Instance(TT(TranslatorTypeReference()), null)
            return TranslateProcessor(translator)
        }
    }
}
