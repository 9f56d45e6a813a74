/*
 * Creates a Downloader inside a Kodein binding. It resolves an Android Context and a StorageHelper
 * from the receiver's direct Kodein by their own type tokens, wraps both in a new Writer, and
 * hands that Writer to the Downloader.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.offlinevideo.http.Downloader
import com.renrovo.android.offlinevideo.storage.Writer
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object DownloaderFactory : Function1<NoArgSimpleBindingKodein<*>, Downloader> {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): Downloader {
        val ctx = receiver.dkodein.Instance(TT(DownloaderContextTypeReference()), null)
        val storageHelper = receiver.dkodein.Instance(TT(DownloaderStorageHelperTypeReference()), null)
        return Downloader(Writer(ctx, storageHelper))
    }
}
