/*
 * Creates a DownloadPermissionInteractor for a Kodein no-argument binding. It makes two untagged
 * lookups on the binding's direct container, one for the app storage and one for the device info
 * provider. Both go straight into the constructor with no further setup, and a missing binding for
 * either type stops creation at that lookup.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.interactors.DeviceInfoProvider
import com.renrovo.android.ottframework.core.interactors.DownloadPermissionInteractor
import com.renrovo.android.ottframework.core.settings.AppStorage

import org.kodein.di.bindings.NoArgBindingKodein
import org.kodein.di.TT

internal object DownloadPermissionInteractorFactory : (NoArgBindingKodein<*>) -> DownloadPermissionInteractor {
    override fun invoke(container: NoArgBindingKodein<*>): DownloadPermissionInteractor {
        val storage: AppStorage = container.dkodein.Instance(TT(DownloadPermissionInteractorAppStorageToken()), null)
        val provider: DeviceInfoProvider = container.dkodein.Instance(TT(DownloadPermissionInteractorDeviceInfoProviderToken()), null)
        return DownloadPermissionInteractor(storage, provider)
    }
}
