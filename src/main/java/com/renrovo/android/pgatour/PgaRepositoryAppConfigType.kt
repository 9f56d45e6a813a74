package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.core.dto.AppConfig

import org.kodein.di.TypeReference

/**
 * Used as the first argument source in PgaRepositoryFactory.
 */
class PgaRepositoryAppConfigType :
    TypeReference<AppConfig>()
