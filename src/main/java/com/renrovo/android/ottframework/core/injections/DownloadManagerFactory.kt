/*
 * Builds a DownloadManager inside a Kodein binding. It resolves five dependencies from the
 * receiver's direct Kodein and passes them to DownloadInjection.getDownloadManager. Each
 * dependency is looked up through its own TypeReference subclass, and TT turns that subclass into
 * a type token.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.download.DownloadManager
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

/**
 * Takes an NoArgBindingKodein<*> receiver rather than the NoArgSimpleBindingKodein<*> used by the other factories.
 */
internal object DownloadManagerFactory : Function1<NoArgBindingKodein<*>, DownloadManager> {
    override fun invoke(receiver: NoArgBindingKodein<*>): DownloadManager {
        // The argument order is context, app storage, translator, storage helper and toast helper,
        // and it must match getDownloadManager. The null tag selects each type's untagged binding.
        return DownloadInjection.getDownloadManager(
                receiver.dkodein.Instance(TT(DownloadManagerContextTypeReference()), null),
                receiver.dkodein.Instance(TT(DownloadManagerAppStorageTypeReference()), null),
                receiver.dkodein.Instance(TT(DownloadManagerTranslatorTypeReference()), null),
                receiver.dkodein.Instance(TT(DownloadManagerStorageHelperTypeReference()), null),
                receiver.dkodein.Instance(TT(DownloadManagerToastHelperTypeReference()), null)
        )
    }
}
