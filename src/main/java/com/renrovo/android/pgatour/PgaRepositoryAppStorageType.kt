package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.core.settings.AppStorage

import org.kodein.di.TypeReference

/**
 * Used as the third argument source in PgaRepositoryFactory.
 */
class PgaRepositoryAppStorageType :
    TypeReference<AppStorage>()
