/*
 * Produces a new IntentHelper on each call; it has no dependencies, so the receiver goes unused.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.utils.IntentHelper
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object IntentHelperProvider: (NoArgSimpleBindingKodein<*>) -> IntentHelper {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>) = IntentHelper()
}
