package com.renrovo.android.pgatour

import com.renrovo.android.foundation.strings.StringResolver

import org.kodein.di.TypeReference

/**
 * Carries StringResolver, as PgaRepositoryStringResolverType also does.
 */
class StringResolverSingletonType :
    TypeReference<StringResolver>() {}
