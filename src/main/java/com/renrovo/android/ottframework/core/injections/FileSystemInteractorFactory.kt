package com.renrovo.android.ottframework.core.injections

import android.content.Context

import com.renrovo.android.offlinevideo.storage.StorageHelper
import com.renrovo.android.ottframework.core.interactors.FileSystemInteractor
import com.renrovo.android.ottframework.core.settings.AppStorage

import h.b.a.b.p
import h.b.a.fa

internal object FileSystemInteractorFactory : (p<out Any>) -> FileSystemInteractor {
    override fun invoke(receiver: p<out Any>): FileSystemInteractor {
        val helper: StorageHelper = receiver.a().a(fa.a(FileSystemInteractorStorageHelperToken()), null)
        val storage: AppStorage = receiver.a().a(fa.a(FileSystemInteractorAppStorageToken()), null)
        // Context is resolved like any other dependency, through its own token, instead of being
        // passed in by the caller.
        val context: Context = receiver.a().a(fa.a(FileSystemInteractorContextToken()), null)
        return FileSystemInteractor(helper, storage, context)
    }
}
