/*
 * Kodein type token capturing AppStorage, used by ConfigInteractorFactory's untagged storage
 * lookup.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.settings.AppStorage

import org.kodein.di.TypeReference

internal class ConfigInteractorAppStorageToken : TypeReference<AppStorage>()
