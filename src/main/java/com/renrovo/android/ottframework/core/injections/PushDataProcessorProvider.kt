package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.push.PushDataProcessor

import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

/**
 * Receives NoArgBindingKodein<*>, whose kodein member is passed on below; the NoArgSimpleBindingKodein<*> providers never read it.
 */
internal object PushDataProcessorProvider : (NoArgBindingKodein<*>) -> PushDataProcessor {
    override fun invoke(receiver: NoArgBindingKodein<*>): PushDataProcessor {
        with(receiver) {
            val context = dkodein.Instance(TT(PushContextTypeReference()), null)
            // The injector itself goes to PushDataProcessor, rather than only values resolved
            // here.
            val injector = kodein
            return PushDataProcessor(context, injector)
        }
    }
}
