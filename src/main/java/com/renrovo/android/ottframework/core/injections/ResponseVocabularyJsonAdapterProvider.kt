package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.api.reponses.ResponseVocabularyJsonAdapter

import org.kodein.di.bindings.NoArgSimpleBindingKodein

/**
 * Singleton object implementing the function type, so it can be passed wherever a (NoArgSimpleBindingKodein<*>) ->
 * ResponseVocabularyJsonAdapter is expected.
 */
internal object ResponseVocabularyJsonAdapterProvider : (NoArgSimpleBindingKodein<*>) -> ResponseVocabularyJsonAdapter {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): ResponseVocabularyJsonAdapter {
        with(receiver) {
            // Nothing is taken from the receiver, and every invoke builds a new adapter.
            return ResponseVocabularyJsonAdapter()
        }
    }
}
