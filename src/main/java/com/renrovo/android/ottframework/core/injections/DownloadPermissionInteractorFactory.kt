package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.interactors.DeviceInfoProvider
import com.renrovo.android.ottframework.core.interactors.DownloadPermissionInteractor
import com.renrovo.android.ottframework.core.settings.AppStorage

import h.b.a.b.m
import h.b.a.fa

/**
 * Each call builds a new DownloadPermissionInteractor from two resolved dependencies, storage
 * first and device info provider second.
 */
internal object DownloadPermissionInteractorFactory : (m<out Any>) -> DownloadPermissionInteractor {
    override fun invoke(container: m<out Any>): DownloadPermissionInteractor {
        val storage: AppStorage = container.a().a(fa.a(DownloadPermissionInteractorAppStorageToken()), null)
        val provider: DeviceInfoProvider = container.a().a(fa.a(DownloadPermissionInteractorDeviceInfoProviderToken()), null)
        return DownloadPermissionInteractor(storage, provider)
    }
}
