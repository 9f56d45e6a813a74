/*
 * Creates a ToastHelper from the container's untagged Context; which Context it gets depends
 * entirely on how that binding is registered.
 */
package com.renrovo.android.ottframework.core.injections

import android.content.Context
import com.renrovo.android.ottframework.core.utils.ToastHelper
import org.kodein.di.TypeReference
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object ToastHelperProvider: (NoArgSimpleBindingKodein<*>) -> ToastHelper
{
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>) = with(receiver.dkodein) { ToastHelper(Instance(TT(object : TypeReference<Context>() {}), null)) }
}
