/*
 * Creates a FeedFilter for a Kodein no-argument binding. It resolves the untagged AppStorage and
 * AppDisplayTypeHelper from the binding's direct container and passes them to the constructor,
 * storage first.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.api.FeedFilter
import com.renrovo.android.ottframework.core.dto.AppDisplayTypeHelper
import com.renrovo.android.ottframework.core.settings.AppStorage

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.TT

internal object FeedFilterFactory : (NoArgSimpleBindingKodein<*>) -> FeedFilter {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): FeedFilter {
        val storage: AppStorage = receiver.dkodein.Instance(TT(FeedFilterAppStorageToken()), null)
        val helper: AppDisplayTypeHelper = receiver.dkodein.Instance(TT(FeedFilterAppDisplayTypeHelperToken()), null)
        return FeedFilter(storage, helper)
    }
}
