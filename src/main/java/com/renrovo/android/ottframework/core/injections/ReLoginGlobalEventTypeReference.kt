/*
 * Captures GlobalEvent as a Kodein type for the re-login provider's lookup.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.GlobalEvent

import org.kodein.di.TypeReference

class ReLoginGlobalEventTypeReference : TypeReference<GlobalEvent>()
