package com.renrovo.android.pgatour

import org.kodein.di.TypeReference

/**
 * PgaTypefaceResolver is in this package; AppModuleBinding13 returns that type.
 */
class PgaTypefaceResolverSingletonType :
    TypeReference<PgaTypefaceResolver>() {}
