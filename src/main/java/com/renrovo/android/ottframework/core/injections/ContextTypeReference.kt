package com.renrovo.android.ottframework.core.injections

import android.content.Context
import org.kodein.di.TypeReference

/**
 * Subclass of TypeReference fixed to Context; it adds no members.
 */
internal class ContextTypeReference : TypeReference<Context>()
