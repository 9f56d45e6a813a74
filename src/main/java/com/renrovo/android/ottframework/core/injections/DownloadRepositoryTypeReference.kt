package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.api.rxjava.repository.Repository

import h.b.a.U

/**
 * Carries Repository as its fixed type argument.
 */
class DownloadRepositoryTypeReference : U<Repository>()
