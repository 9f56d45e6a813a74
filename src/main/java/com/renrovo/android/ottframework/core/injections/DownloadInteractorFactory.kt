/*
 * Assembles a DownloadInteractor for a Kodein no-argument binding. Four untagged lookups on the
 * binding's direct container supply the repository, download manager, notification interactor and
 * request builder, which go to the constructor in that order. Each lookup uses its own
 * TypeReference subclass, so the token class fixes the resolved type rather than inference.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.api.rxjava.repository.Repository
import com.renrovo.android.ottframework.core.download.DownloadManager
import com.renrovo.android.ottframework.core.download.DownloadRequestBuilder
import com.renrovo.android.ottframework.core.interactors.DownloadInteractor
import com.renrovo.android.ottframework.core.notifications.NotificationInteractor

import org.kodein.di.bindings.NoArgBindingKodein
import org.kodein.di.TT

internal object DownloadInteractorFactory : (NoArgBindingKodein<*>) -> DownloadInteractor {
    override fun invoke(container: NoArgBindingKodein<*>): DownloadInteractor {
        // A null tag selects the untagged binding for the type. Because the four types differ,
        // passing the constructor arguments in the wrong order would not compile.
        val repository: Repository = container.dkodein.Instance(TT(DownloadInteractorRepositoryToken()), null)
        val manager: DownloadManager = container.dkodein.Instance(TT(DownloadInteractorDownloadManagerToken()), null)
        val interactor: NotificationInteractor = container.dkodein.Instance(TT(DownloadInteractorNotificationInteractorToken()), null)
        val builder: DownloadRequestBuilder = container.dkodein.Instance(TT(DownloadInteractorDownloadRequestBuilderToken()), null)
        return DownloadInteractor(repository, manager, interactor, builder)
    }
}
