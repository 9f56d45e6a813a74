/*
 * Builds a ResponseVocabularyPlainJsonAdapter with no dependencies; each call constructs a new
 * instance, and the internal visibility keeps this factory inside its module.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.core.api.reponses.ResponseVocabularyPlainJsonAdapter

import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object ResponseVocabularyPlainJsonAdapterFactory : (NoArgSimpleBindingKodein<*>) -> ResponseVocabularyPlainJsonAdapter {
    override fun invoke(it: NoArgSimpleBindingKodein<*>) = ResponseVocabularyPlainJsonAdapter()
}
