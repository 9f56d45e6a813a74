package com.renrovo.android.pgatour

import h.b.a.N
import h.b.a.b.c_2

/**
 * Adapts a two-argument creator: it.a() is passed first, it.b() second.
 */
class ArgPairCreator<out View : Any?>(private val creator: c_2<out Any?>.(Any?, Any?) -> View) : (c_2<out Any?>, N<*, *>) -> View {
    override fun invoke(scope: c_2<out Any?>, it: N<*, *>): View {
        return creator(scope, it.a(), it.b())
    }
}
