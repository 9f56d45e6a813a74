package com.renrovo.android.ottframework.core.injections

import org.kodein.di.TypeReference

/**
 * Subclass of TypeReference fixed to String; it adds no members.
 */
internal class StringTypeReference : TypeReference<String>()
