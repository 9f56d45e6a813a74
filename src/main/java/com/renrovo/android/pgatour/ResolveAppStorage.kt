package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.core.settings.AppStorage
import h.b.a.U
import h.b.a.b.p
import h.b.a.fa

/**
 * Does not build storage itself: it hands receiver.a() an AppStorage type token and a null second
 * argument.
 */
internal object ResolveAppStorage: (p<Any>)->AppStorage {
    override fun invoke(receiver: p<Any>): AppStorage = receiver.a().a(fa.a(object : U<AppStorage>() {}), null)
}
