package com.renrovo.android.ottframework.core.injections

import android.content.Context
import com.renrovo.android.ottframework.core.interactors.DeviceInfoProvider
import h.b.a.U
import h.b.a.fa
import h.b.a.b.p

internal object DeviceInfoProviderFactory : (p<Any>) -> DeviceInfoProvider {
    override fun invoke(p1: p<Any>): DeviceInfoProvider {
        // Gets both the container and a Context resolved from it.
        val kodein = p1.kodein
        return DeviceInfoProvider(kodein, p1.a().a(fa.a(object : U<Context>() {}), null))
    }
}
