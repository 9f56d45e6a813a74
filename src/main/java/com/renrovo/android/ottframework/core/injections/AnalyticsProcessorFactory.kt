/*
 * Creates an AnalyticsProcessor on each invoke and passes it the container itself, so this factory
 * resolves none of its dependencies.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.analytics.AnalyticsProcessor

import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object AnalyticsProcessorFactory : (NoArgSimpleBindingKodein<*>) -> AnalyticsProcessor {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>) = AnalyticsProcessor(receiver.kodein)
}
