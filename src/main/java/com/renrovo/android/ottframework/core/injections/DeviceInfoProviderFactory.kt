/*
 * Builds a DeviceInfoProvider from the binding's Kodein container and a Context resolved by type
 * from its direct Kodein view.
 */
package com.renrovo.android.ottframework.core.injections

import android.content.Context
import com.renrovo.android.ottframework.core.interactors.DeviceInfoProvider
import org.kodein.di.TypeReference
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object DeviceInfoProviderFactory : (NoArgSimpleBindingKodein<*>) -> DeviceInfoProvider {
    override fun invoke(p1: NoArgSimpleBindingKodein<*>): DeviceInfoProvider {
        val kodein = p1.kodein
        // The anonymous TypeReference subclass keeps the generic type at runtime so TT can build
        // the lookup key, and the null argument means no tag.
        return DeviceInfoProvider(kodein, p1.dkodein.Instance(TT(object : TypeReference<Context>() {}), null))
    }
}
