/*
 * Internal Kodein TypeReference subclass whose anonymous generic argument keeps
 * ResponseVocabularyPlainJsonAdapter readable at runtime.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.core.api.reponses.ResponseVocabularyPlainJsonAdapter

import org.kodein.di.TypeReference

internal class ResponseVocabularyPlainJsonAdapterSingletonType :
    TypeReference<ResponseVocabularyPlainJsonAdapter>() {}
