package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.core.api.reponses.ResponseVocabularyPlainJsonAdapter

import h.b.a.b.p

object ResponseVocabularyPlainJsonAdapterFactory : (p<*>) -> ResponseVocabularyPlainJsonAdapter {
    /**
     * The receiver is ignored, and each call returns a new adapter.
     */
    override fun invoke(it: p<*>) = ResponseVocabularyPlainJsonAdapter()
}
