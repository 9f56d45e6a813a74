package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.api.rxjava.repository.Repository

import h.b.a.U

/**
 * Token class typed with Repository, one of four ReLoginProvider tokens.
 */
internal class ReLoginProviderRepositoryToken: U<Repository>()
