/*
 * Wires a FeedInteractor for a Kodein no-argument binding from three untagged lookups on the
 * direct container: the repository, the feed converter and the feed filter. The filter is resolved
 * from the container rather than built here, so it is whatever FeedFilter the container binds,
 * which FeedFilterFactory can supply.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.api.FeedConverter
import com.renrovo.android.ottframework.core.api.FeedFilter
import com.renrovo.android.ottframework.core.api.rxjava.repository.Repository
import com.renrovo.android.ottframework.core.interactors.FeedInteractor

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.TT

internal object FeedInteractorFactory : (NoArgSimpleBindingKodein<*>) -> FeedInteractor {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): FeedInteractor {
        val repository: Repository = receiver.dkodein.Instance(TT(FeedInteractorRepositoryToken()), null)
        val converter: FeedConverter = receiver.dkodein.Instance(TT(FeedInteractorFeedConverterToken()), null)
        val filter: FeedFilter = receiver.dkodein.Instance(TT(FeedInteractorFeedFilterToken()), null)
        return FeedInteractor(repository, converter, filter)
    }
}
