package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.utils.RefreshUserSubscriptionsHelper

import h.b.a.b.p

object RefreshUserSubscriptionsHelperFactory : (p<*>) -> RefreshUserSubscriptionsHelper {
    /**
     * Forwards the receiver's kodein, and a new helper is made per call.
     */
    override fun invoke(it: p<*>) = RefreshUserSubscriptionsHelper(it.kodein)
}
