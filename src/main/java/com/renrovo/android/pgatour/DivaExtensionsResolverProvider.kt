package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.core.resolvers.DivaExtensionsResolver

import h.b.a.b.p

object DivaExtensionsResolverProvider : (p<*>) -> DivaExtensionsResolver {

    /**
     * Passes the receiver's kodein through. A new resolver is created per call.
     */
    override fun invoke(`the KodeinReceiver`: p<*>): DivaExtensionsResolver
            = DivaExtensionsResolver(kodein = `the KodeinReceiver`.kodein)
}
