/*
 * Builds a FileSystemInteractor for a Kodein no-argument binding. It resolves three untagged
 * dependencies from the binding's direct container: a StorageHelper from the offline video storage
 * package, the AppStorage and an Android Context. The constructor takes them in that order, and
 * the Context it receives is whichever one the container binds for that type.
 */
package com.renrovo.android.ottframework.core.injections

import android.content.Context

import com.renrovo.android.offlinevideo.storage.StorageHelper
import com.renrovo.android.ottframework.core.interactors.FileSystemInteractor
import com.renrovo.android.ottframework.core.settings.AppStorage

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.TT

internal object FileSystemInteractorFactory : (NoArgSimpleBindingKodein<*>) -> FileSystemInteractor {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): FileSystemInteractor {
        val helper: StorageHelper = receiver.dkodein.Instance(TT(FileSystemInteractorStorageHelperToken()), null)
        val storage: AppStorage = receiver.dkodein.Instance(TT(FileSystemInteractorAppStorageToken()), null)
        val context: Context = receiver.dkodein.Instance(TT(FileSystemInteractorContextToken()), null)
        return FileSystemInteractor(helper, storage, context)
    }
}
