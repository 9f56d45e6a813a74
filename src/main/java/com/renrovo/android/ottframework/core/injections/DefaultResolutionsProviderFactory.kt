package com.renrovo.android.ottframework.core.injections

import android.content.res.Resources
import com.renrovo.android.ottframework.core.interactors.DeviceInfoProvider
import com.renrovo.android.ottframework.core.translations.DefaultResolutionsProvider
import h.b.a.U
import h.b.a.fa
import h.b.a.b.p

/**
 * The String and Int lookups pass "versionName" and "versionCode" as the second argument, while
 * the DeviceInfoProvider and Resources lookups pass null.
 */
internal object DefaultResolutionsProviderFactory : (p<*>) -> DefaultResolutionsProvider {
    override fun invoke(receiver: p<*>) =
            DefaultResolutionsProvider(receiver.a().a(fa.a(object : U<DeviceInfoProvider>() {}), null),
                    receiver.a().a(fa.a(object : U<Resources>() {}), null),
                    receiver.a().a(fa.a(object : U<String>() {}), "versionName"),
                    receiver.a().a(fa.a(object : U<Int>() {}), "versionCode"))
}
