package com.renrovo.android.pgatour

import android.content.Context

import org.kodein.di.TypeReference

/**
 * Supplies the Context type argument for PgaTypefaceResolverFactory's single dependency.
 */
class PgaTypefaceResolverContextType :
    TypeReference<Context>()
