package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.api.reponses.config.CustomParameterJsonAdapter
import h.b.a.b.p

/**
 * Ignores the receiver; each call creates a new CustomParameterJsonAdapter.
 */
internal object CustomParameterJsonAdapterProvider : (p<*>) -> CustomParameterJsonAdapter {
    override fun invoke(receiver: p<*>) = CustomParameterJsonAdapter()
}
