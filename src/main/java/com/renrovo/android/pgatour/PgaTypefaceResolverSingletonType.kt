package com.renrovo.android.pgatour

import org.kodein.di.TypeReference

/**
 * PgaTypefaceResolver is in this package; PgaTypefaceResolverFactory returns that type.
 */
class PgaTypefaceResolverSingletonType :
    TypeReference<PgaTypefaceResolver>() {}
