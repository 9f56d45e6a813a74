package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.interactors.VideoChecker
import com.renrovo.android.ottframework.core.model.ItemModel
import com.renrovo.android.ottframework.core.model.StateModel
import com.renrovo.android.ottframework.core.settings.AppStorage
import com.renrovo.android.ottframework.ui.base.SoftEntitlementProcessor
import h.b.a.U
import h.b.a.fa
import h.b.a.b.p

internal object VideoCheckerProvider: (p<*>) -> VideoChecker
{
    // Each call builds a new VideoChecker. The arguments are positional and follow its
    // constructor: storage, entitlement processor, state model, item model.
    override fun invoke(receiver: p<*>)= with(receiver.a()){ VideoChecker(a(fa.a(object : U<AppStorage>() {}), null), a(fa.a(object : U<SoftEntitlementProcessor>() {}), null), a(fa.a(object : U<StateModel>() {}), null), a(fa.a(object : U<ItemModel>() {}), null)) }
}
