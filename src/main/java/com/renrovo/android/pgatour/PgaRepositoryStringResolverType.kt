package com.renrovo.android.pgatour

import com.renrovo.android.foundation.strings.StringResolver

import org.kodein.di.TypeReference

/**
 * Paired with the tag "PgaStringResolver" in PgaRepositoryFactory, not null.
 */
class PgaRepositoryStringResolverType :
    TypeReference<StringResolver>()
