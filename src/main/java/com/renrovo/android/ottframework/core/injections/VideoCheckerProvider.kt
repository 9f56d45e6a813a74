/*
 * Builds a VideoChecker from four untagged container lookups: AppStorage,
 * SoftEntitlementProcessor, StateModel and ItemModel, passed in that positional order.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.interactors.VideoChecker
import com.renrovo.android.ottframework.core.model.ItemModel
import com.renrovo.android.ottframework.core.model.StateModel
import com.renrovo.android.ottframework.core.settings.AppStorage
import com.renrovo.android.ottframework.ui.base.SoftEntitlementProcessor
import org.kodein.di.TypeReference
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object VideoCheckerProvider: (NoArgSimpleBindingKodein<*>) -> VideoChecker
{
    // StateModel and ItemModel come from the container, so the checker works on whatever instances
    // those bindings hand out.
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>)= with(receiver.dkodein){ VideoChecker(Instance(TT(object : TypeReference<AppStorage>() {}), null), Instance(TT(object : TypeReference<SoftEntitlementProcessor>() {}), null), Instance(TT(object : TypeReference<StateModel>() {}), null), Instance(TT(object : TypeReference<ItemModel>() {}), null)) }
}
