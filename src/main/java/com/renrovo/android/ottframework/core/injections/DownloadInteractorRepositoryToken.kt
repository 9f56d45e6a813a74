package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.api.rxjava.repository.Repository

import org.kodein.di.TypeReference

/**
 * DownloadInteractorFactory resolves its Repository through an instance of this.
 */
internal class DownloadInteractorRepositoryToken : TypeReference<Repository>()
