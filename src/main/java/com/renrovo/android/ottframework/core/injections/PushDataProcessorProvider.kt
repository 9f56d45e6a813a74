package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.push.PushDataProcessor

import h.b.a.fa
import h.b.a.b.m

/**
 * Receives m<*>, whose kodein member is passed on below; the p<*> providers never read it.
 */
internal object PushDataProcessorProvider : (m<*>) -> PushDataProcessor {
    override fun invoke(receiver: m<*>): PushDataProcessor {
        with(receiver) {
            val context = a().a(fa.a(PushContextTypeReference()), null)
            // The injector itself goes to PushDataProcessor, rather than only values resolved
            // here.
            val injector = kodein
            return PushDataProcessor(context, injector)
        }
    }
}
