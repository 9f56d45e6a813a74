/*
 * Type token for the AppConfig passed first to AppConfigWrapper's constructor.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.dto.AppConfig

import org.kodein.di.TypeReference

class AppConfigWrapperAppConfigToken : TypeReference<AppConfig>()
