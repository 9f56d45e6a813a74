package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.core.dto.AppConfig

import org.kodein.di.TypeReference

/**
 * Used as the second argument source in PgaUserAccountInteractorFactory.
 */
class PgaUserAccountInteractorAppConfigType :
    TypeReference<AppConfig>()
