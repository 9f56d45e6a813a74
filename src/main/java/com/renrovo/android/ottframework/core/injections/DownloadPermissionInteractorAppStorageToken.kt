/*
 * Kodein type token capturing AppStorage, resolved untagged by
 * DownloadPermissionInteractorFactory.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.settings.AppStorage

import org.kodein.di.TypeReference

internal class DownloadPermissionInteractorAppStorageToken: TypeReference<AppStorage>()
