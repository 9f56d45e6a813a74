package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.api.reponses.ResponseVocabularyJsonAdapter

import h.b.a.b.p

/**
 * Singleton object implementing the function type, so it can be passed wherever a (p<*>) ->
 * ResponseVocabularyJsonAdapter is expected.
 */
internal object ResponseVocabularyJsonAdapterProvider : (p<*>) -> ResponseVocabularyJsonAdapter {
    override fun invoke(receiver: p<*>): ResponseVocabularyJsonAdapter {
        with(receiver) {
            // Nothing is taken from the receiver, and every invoke builds a new adapter.
            return ResponseVocabularyJsonAdapter()
        }
    }
}
