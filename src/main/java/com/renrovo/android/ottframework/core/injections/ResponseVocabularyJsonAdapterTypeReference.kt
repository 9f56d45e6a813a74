/*
 * Captures ResponseVocabularyJsonAdapter as a module-internal Kodein TypeReference so its binding
 * can be resolved by type.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.api.reponses.ResponseVocabularyJsonAdapter
import org.kodein.di.TypeReference

internal class ResponseVocabularyJsonAdapterTypeReference() : TypeReference<ResponseVocabularyJsonAdapter>()
