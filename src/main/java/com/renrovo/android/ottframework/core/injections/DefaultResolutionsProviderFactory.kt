/*
 * Assembles a DefaultResolutionsProvider from four container entries: the untagged
 * DeviceInfoProvider and Resources, plus a String tagged versionName and an Int tagged
 * versionCode.
 */
package com.renrovo.android.ottframework.core.injections

import android.content.res.Resources
import com.renrovo.android.ottframework.core.interactors.DeviceInfoProvider
import com.renrovo.android.ottframework.core.translations.DefaultResolutionsProvider
import org.kodein.di.TypeReference
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object DefaultResolutionsProviderFactory : (NoArgSimpleBindingKodein<*>) -> DefaultResolutionsProvider {
    /**
     * The tags must match the ones used where that String and Int are bound, and a null tag
     * selects the untagged binding; arguments are passed in constructor order.
     */
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>) =
            DefaultResolutionsProvider(receiver.dkodein.Instance(TT(object : TypeReference<DeviceInfoProvider>() {}), null),
                    receiver.dkodein.Instance(TT(object : TypeReference<Resources>() {}), null),
                    receiver.dkodein.Instance(TT(object : TypeReference<String>() {}), "versionName"),
                    receiver.dkodein.Instance(TT(object : TypeReference<Int>() {}), "versionCode"))
}
