package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.api.rxjava.repository.Repository
import com.renrovo.android.ottframework.core.download.DownloadManager
import com.renrovo.android.ottframework.core.download.DownloadRequestBuilder
import com.renrovo.android.ottframework.core.interactors.DownloadInteractor
import com.renrovo.android.ottframework.core.notifications.NotificationInteractor

import h.b.a.b.m
import h.b.a.fa

/**
 * Stateless singleton used as a function: each call resolves four dependencies from the container
 * and builds a new DownloadInteractor.
 */
internal object DownloadInteractorFactory : (m<out Any>) -> DownloadInteractor {
    override fun invoke(container: m<out Any>): DownloadInteractor {
        val repository: Repository = container.a().a(fa.a(DownloadInteractorRepositoryToken()), null)
        val manager: DownloadManager = container.a().a(fa.a(DownloadInteractorDownloadManagerToken()), null)
        val interactor: NotificationInteractor = container.a().a(fa.a(DownloadInteractorNotificationInteractorToken()), null)
        val builder: DownloadRequestBuilder = container.a().a(fa.a(DownloadInteractorDownloadRequestBuilderToken()), null)
        // Argument order must match the constructor: repository, manager, notification interactor,
        // then request builder.
        return DownloadInteractor(repository, manager, interactor, builder)
    }
}
