package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.core.settings.AppStorage
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.TT

/**
 * Does not build storage itself: it hands receiver.dkodein.Instance an AppStorage type token and a null second
 * argument.
 */
internal object ResolveAppStorage: (NoArgSimpleBindingKodein<Any>)->AppStorage {
    override fun invoke(receiver: NoArgSimpleBindingKodein<Any>): AppStorage = receiver.dkodein.Instance(TT(object : TypeReference<AppStorage>() {}), null)
}
