package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.download.DownloadManager
import h.b.a.fa
import h.b.a.b.m

/**
 * Takes an m<*> receiver rather than the p<*> used by the other factories.
 */
internal object DownloadManagerFactory : Function1<m<*>, DownloadManager> {
    /**
     * Creation is delegated to DownloadInjection.getDownloadManager; no casts are applied here.
     */
    override fun invoke(receiver: m<*>): DownloadManager {
        // The five lookups run left to right and are passed positionally in Context, AppStorage,
        // Translator, StorageHelper, ToastHelper order.
        return DownloadInjection.getDownloadManager(
                receiver.a().a(fa.a(DownloadManagerContextTypeReference()), null),
                receiver.a().a(fa.a(DownloadManagerAppStorageTypeReference()), null),
                receiver.a().a(fa.a(DownloadManagerTranslatorTypeReference()), null),
                receiver.a().a(fa.a(DownloadManagerStorageHelperTypeReference()), null),
                receiver.a().a(fa.a(DownloadManagerToastHelperTypeReference()), null)
        )
    }
}
