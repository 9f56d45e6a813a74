package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.offlinevideo.storage.StorageHelper
import com.renrovo.android.ottframework.core.interactors.SettingsInteractor
import com.renrovo.android.ottframework.core.settings.AppStorage

import h.b.a.b.p
import h.b.a.fa

/**
 * StorageHelper here comes from the offlinevideo package, unlike the core-package dependencies
 * resolved beside it.
 */
internal object SettingsInteractorFactory : (p<out Any>) -> SettingsInteractor {
    override fun invoke(receiver: p<out Any>): SettingsInteractor {
        val storage: AppStorage = receiver.a().a(fa.a(SettingsInteractorAppStorageToken()), null)
        val helper: StorageHelper = receiver.a().a(fa.a(SettingsInteractorStorageHelperToken()), null)
        return SettingsInteractor(storage, helper)
    }
}
