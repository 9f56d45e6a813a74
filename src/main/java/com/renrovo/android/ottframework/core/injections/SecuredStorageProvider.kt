/*
 * Creates SecuredStorage from the untagged Context binding in the container, so a Context binding
 * must be registered before this provider runs.
 */
package com.renrovo.android.ottframework.core.injections

import android.content.Context
import com.renrovo.android.ottframework.core.settings.SecuredStorage
import org.kodein.di.TypeReference
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object SecuredStorageProvider: (NoArgSimpleBindingKodein<*>) -> SecuredStorage
{
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>) = with(receiver.dkodein){ SecuredStorage(Instance(TT(object : TypeReference<Context>() {}), null)) }
}
