package com.renrovo.android.ottframework.core.injections

import h.b.a.b.p

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

internal object RxJava2CallAdapterFactoryProvider : (p<out Any>) -> RxJava2CallAdapterFactory {
    /**
     * Resolves nothing from the receiver; construction is left to buildRxJava2CallAdapterFactory.
     */
    override fun invoke(receiver: p<out Any>): RxJava2CallAdapterFactory {
        return buildRxJava2CallAdapterFactory()
    }
}
