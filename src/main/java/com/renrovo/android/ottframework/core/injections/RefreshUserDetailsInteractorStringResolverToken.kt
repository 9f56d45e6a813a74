/*
 * Kodein type token capturing StringResolver, used by RefreshUserDetailsInteractorFactory's
 * untagged lookup.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.foundation.strings.StringResolver

import org.kodein.di.TypeReference

internal class RefreshUserDetailsInteractorStringResolverToken: TypeReference<StringResolver>()
