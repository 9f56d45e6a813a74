package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.api.rxjava.repository.Repository
import com.renrovo.android.ottframework.core.interactors.SimpleLoginInterceptor
import h.b.a.U
import h.b.a.fa
import h.b.a.b.p

/**
 * Each call builds a new SimpleLoginInterceptor around the Repository obtained through the
 * receiver.
 */
internal object SimpleLoginInterceptorProvider : (p<*>) -> SimpleLoginInterceptor {
    override fun invoke(it: p<*>) = with(it.a()) {
        SimpleLoginInterceptor(a(fa.a(object : U<Repository>() {}), null))
    }
}
