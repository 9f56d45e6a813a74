package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.api.FeedConverter
import com.renrovo.android.ottframework.core.api.FeedFilter
import com.renrovo.android.ottframework.core.api.rxjava.repository.Repository
import com.renrovo.android.ottframework.core.interactors.FeedInteractor

import h.b.a.b.p
import h.b.a.fa

/**
 * Each call resolves repository, converter and filter, in that order, and returns a fresh
 * FeedInteractor built from them.
 */
internal object FeedInteractorFactory : (p<out Any>) -> FeedInteractor {
    override fun invoke(receiver: p<out Any>): FeedInteractor {
        val repository: Repository = receiver.a().a(fa.a(FeedInteractorRepositoryToken()), null)
        val converter: FeedConverter = receiver.a().a(fa.a(FeedInteractorFeedConverterToken()), null)
        val filter: FeedFilter = receiver.a().a(fa.a(FeedInteractorFeedFilterToken()), null)
        return FeedInteractor(repository, converter, filter)
    }
}
