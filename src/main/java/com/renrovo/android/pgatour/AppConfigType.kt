/*
 * Type token that lets Kodein look up the bound AppConfig instance.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.core.dto.AppConfig

import org.kodein.di.TypeReference

class AppConfigType : TypeReference<AppConfig>()
