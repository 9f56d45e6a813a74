/*
 * Supplies a CustomParameterJsonAdapter to a Kodein binding; it needs nothing from the container,
 * and each call to invoke constructs a new adapter.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.api.reponses.config.CustomParameterJsonAdapter
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object CustomParameterJsonAdapterProvider : (NoArgSimpleBindingKodein<*>) -> CustomParameterJsonAdapter {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>) = CustomParameterJsonAdapter()
}
