/*
 * Kodein type token capturing StorageHelper, resolved untagged by SettingsInteractorFactory.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.offlinevideo.storage.StorageHelper

import org.kodein.di.TypeReference

internal class SettingsInteractorStorageHelperToken : TypeReference<StorageHelper>()
