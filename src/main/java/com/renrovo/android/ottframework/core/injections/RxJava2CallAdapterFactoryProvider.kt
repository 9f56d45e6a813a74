/*
 * Supplies Retrofit's RxJava2 call adapter factory to a Kodein no-argument binding by delegating
 * to buildRxJava2CallAdapterFactory. The binding receiver is never read.
 */
package com.renrovo.android.ottframework.core.injections

import org.kodein.di.bindings.NoArgSimpleBindingKodein

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

internal object RxJava2CallAdapterFactoryProvider : (NoArgSimpleBindingKodein<*>) -> RxJava2CallAdapterFactory {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): RxJava2CallAdapterFactory {
        return buildRxJava2CallAdapterFactory()
    }
}
