package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.api.reponses.ResponseVocabularyJsonAdapter
import h.b.a.U

/**
 * Keeps ResponseVocabularyJsonAdapter as the superclass type argument, visible through reflection
 * at runtime.
 */
class ResponseVocabularyJsonAdapterTypeReference() : U<ResponseVocabularyJsonAdapter>()
