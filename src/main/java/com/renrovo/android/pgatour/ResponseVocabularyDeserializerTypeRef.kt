/*
 * Kodein type token keeping the full generic type JsonDeserializer<ResponseVocabulary>, whose
 * argument erasure would otherwise drop.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.core.api.reponses.ResponseVocabulary
import com.google.gson.JsonDeserializer
import org.kodein.di.TypeReference

class ResponseVocabularyDeserializerTypeRef: TypeReference<JsonDeserializer<ResponseVocabulary>>()
