package com.renrovo.android.ottframework.core.api.reponses

/**
 * It provides information about the vocabulary
 */
data class ResponseVocabulary(
    val vocabulary: Map<String, String> = emptyMap(),
    val cacheSeconds: Int = 0
)
