package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.api.rxjava.repository.Repository

import h.b.a.U

/**
 * FeedInteractorFactory resolves its Repository through an instance of this.
 */
internal class FeedInteractorRepositoryToken : U<Repository>()
