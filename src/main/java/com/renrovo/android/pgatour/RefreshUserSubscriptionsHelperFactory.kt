/*
 * Builds a RefreshUserSubscriptionsHelper for a Kodein binding, handing it the whole container
 * instead of resolved instances.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.utils.RefreshUserSubscriptionsHelper

import org.kodein.di.bindings.NoArgSimpleBindingKodein

object RefreshUserSubscriptionsHelperFactory : (NoArgSimpleBindingKodein<*>) -> RefreshUserSubscriptionsHelper {
    override fun invoke(it: NoArgSimpleBindingKodein<*>) = RefreshUserSubscriptionsHelper(it.kodein)
}
