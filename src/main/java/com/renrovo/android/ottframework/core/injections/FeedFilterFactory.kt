package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.api.FeedFilter
import com.renrovo.android.ottframework.core.dto.AppDisplayTypeHelper
import com.renrovo.android.ottframework.core.settings.AppStorage

import h.b.a.b.p
import h.b.a.fa

/**
 * Builds a FeedFilter from AppStorage and AppDisplayTypeHelper, each resolved with this file's own
 * token class.
 */
internal object FeedFilterFactory : (p<out Any>) -> FeedFilter {
    override fun invoke(receiver: p<out Any>): FeedFilter {
        val storage: AppStorage = receiver.a().a(fa.a(FeedFilterAppStorageToken()), null)
        val helper: AppDisplayTypeHelper = receiver.a().a(fa.a(FeedFilterAppDisplayTypeHelperToken()), null)
        return FeedFilter(storage, helper)
    }
}
