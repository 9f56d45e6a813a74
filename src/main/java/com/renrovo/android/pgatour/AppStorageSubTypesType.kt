package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.core.settings.AppStorage

import org.kodein.di.TypeReference

/**
 * Carries AppStorage, as PgaRepositoryAppStorageType also does.
 */
class AppStorageSubTypesType :
    TypeReference<AppStorage>() {}
