/*
 * Creates a SettingsInteractor for a Kodein no-argument binding. It resolves the untagged
 * AppStorage and the offline video StorageHelper from the binding's direct container, then passes
 * them to the constructor, storage first and helper second.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.offlinevideo.storage.StorageHelper
import com.renrovo.android.ottframework.core.interactors.SettingsInteractor
import com.renrovo.android.ottframework.core.settings.AppStorage

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.TT

internal object SettingsInteractorFactory : (NoArgSimpleBindingKodein<*>) -> SettingsInteractor {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): SettingsInteractor {
        val storage: AppStorage = receiver.dkodein.Instance(TT(SettingsInteractorAppStorageToken()), null)
        val helper: StorageHelper = receiver.dkodein.Instance(TT(SettingsInteractorStorageHelperToken()), null)
        return SettingsInteractor(storage, helper)
    }
}
