/*
 * Decides whether downloading may start, from the network type and the wifi-only setting: on
 * mobile with wifi-only on, canDownload is false and shouldWaitForWifi is true.
 */
package com.renrovo.android.ottframework.core.interactors

import com.renrovo.android.ottframework.core.settings.AppStorage

class DownloadPermissionInteractor(private val appStorage: AppStorage,
                                   private val deviceInfoProvider: DeviceInfoProvider) {

    fun canDownload() = deviceInfoProvider.isOnWifi || (deviceInfoProvider.isOnMobile && !appStorage.wifiOnly)

    fun shouldWaitForWifi() = deviceInfoProvider.isOnMobile && appStorage.wifiOnly
}
