package com.renrovo.android.ottframework.core.injections

import h.b.a.fa
import h.b.a.b.p

/**
 * Yields the environment string from AppStorage; both lookups happen on every invocation.
 */
internal object OttModule2 : (p<*>) -> String {
    // The fallback environment is the string bound under the "defaultEnvironment" tag.
    override fun invoke(receiver: p<*>) = receiver
            .a()
            .a(fa.a(OttModule2Instance1()), null)
            .getEnvironment(receiver.a().a(fa.a(OttModule2Instance2()), "defaultEnvironment"))
}
