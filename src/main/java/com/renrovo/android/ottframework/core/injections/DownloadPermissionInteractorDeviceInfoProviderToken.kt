/*
 * Kodein type token capturing DeviceInfoProvider, resolved untagged by
 * DownloadPermissionInteractorFactory.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.interactors.DeviceInfoProvider

import org.kodein.di.TypeReference

internal class DownloadPermissionInteractorDeviceInfoProviderToken: TypeReference<DeviceInfoProvider>()
