/*
 * Type token for the AppStorage whose getEnvironment supplies the config name.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.settings.AppStorage

import org.kodein.di.TypeReference

class ConfigNameAppStorageToken : TypeReference<AppStorage>()
