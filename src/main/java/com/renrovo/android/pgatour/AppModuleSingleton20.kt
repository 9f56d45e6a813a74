package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.core.api.reponses.ResponseVocabularyPlainJsonAdapter

import h.b.a.U

/**
 * Empty subclass whose only content is the type argument ResponseVocabularyPlainJsonAdapter.
 */
class AppModuleSingleton20 :
    U<ResponseVocabularyPlainJsonAdapter>() {}
