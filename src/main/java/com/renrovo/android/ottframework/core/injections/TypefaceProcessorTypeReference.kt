/*
 * Captures TypefaceProcessor as a Kodein TypeReference so its binding can be resolved.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.annotations.TypefaceProcessor
import org.kodein.di.TypeReference

class TypefaceProcessorTypeReference() : TypeReference<TypefaceProcessor>()
