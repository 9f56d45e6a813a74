/*
 * Type token for the settings AppStorage that StringResolverProvider passes to
 * buildStringResolver.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.core.settings.AppStorage

import org.kodein.di.TypeReference

class SettingsAppStorageType : TypeReference<AppStorage>()
