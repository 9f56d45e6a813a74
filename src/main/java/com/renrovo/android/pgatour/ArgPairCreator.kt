package com.renrovo.android.pgatour

import org.kodein.di.Multi2
import org.kodein.di.bindings.BindingKodein

/**
 * Adapts a two-argument creator: it.a1 is passed first, it.a2 second.
 */
class ArgPairCreator<out View : Any?>(private val creator: BindingKodein<out Any?>.(Any?, Any?) -> View) : (BindingKodein<out Any?>, Multi2<*, *>) -> View {
    override fun invoke(scope: BindingKodein<out Any?>, it: Multi2<*, *>): View {
        return creator(scope, it.a1, it.a2)
    }
}
