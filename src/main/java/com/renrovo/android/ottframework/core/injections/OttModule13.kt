package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.settings.AppStorage

import h.b.a.fa
import h.b.a.b.p

/**
 * Builds AppStorage from Context then SecuredStorage, passed by position to its constructor.
 */
internal object OttModule13 : (p<*>) -> AppStorage {
    // Each dependency is resolved from the container by its type token, without a tag.
    override fun invoke(receiver: p<*>) = AppStorage(
            receiver.a().a(fa.a(OttModule13Instance1()), null),
            receiver.a().a(fa.a(OttModule13Instance2()), null))
}
