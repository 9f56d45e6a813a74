package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.api.rxjava.repository.Repository

import h.b.a.U

/**
 * RefreshUserDetailsInteractorFactory resolves its Repository through an instance of this.
 */
internal class RefreshUserDetailsInteractorRepositoryToken: U<Repository>()
