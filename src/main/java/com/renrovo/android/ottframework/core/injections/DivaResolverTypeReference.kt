/*
 * Captures StringResolver as a Kodein type for the DivaConfigurationFactory provider.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.foundation.strings.StringResolver

import org.kodein.di.TypeReference

class DivaResolverTypeReference : TypeReference<StringResolver>()
