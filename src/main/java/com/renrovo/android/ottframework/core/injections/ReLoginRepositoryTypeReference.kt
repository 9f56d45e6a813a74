package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.api.rxjava.repository.Repository

import h.b.a.U

/**
 * Repository is also carried by AuthRepositoryTypeReference and DownloadRepositoryTypeReference.
 */
class ReLoginRepositoryTypeReference : U<Repository>()
