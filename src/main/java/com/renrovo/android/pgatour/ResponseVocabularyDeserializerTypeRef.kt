package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.core.api.reponses.ResponseVocabulary
import com.google.gson.JsonDeserializer
import h.b.a.U

/**
 * Subclass records the nested JsonDeserializer<ResponseVocabulary> argument in its supertype.
 */
class ResponseVocabularyDeserializerTypeRef: U<JsonDeserializer<ResponseVocabulary>>()
