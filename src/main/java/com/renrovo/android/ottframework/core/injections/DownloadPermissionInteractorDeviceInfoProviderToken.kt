package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.interactors.DeviceInfoProvider

import h.b.a.U

/**
 * DownloadPermissionInteractorFactory resolves its DeviceInfoProvider through an instance of this.
 */
internal class DownloadPermissionInteractorDeviceInfoProviderToken: U<DeviceInfoProvider>()
