/*
 * Supplies an EntitlementErrorParser to Kodein by fetching the Gson binding from the same
 * container when the creator runs.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.api.rxjava.repository.EntitlementErrorParser
import com.google.gson.Gson
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.TT

// Binding creator that resolves Gson and wraps it in an EntitlementErrorParser.
internal object EntitlementErrorParserProvider : (NoArgSimpleBindingKodein<*>) -> EntitlementErrorParser {
    override fun invoke(bindKodeinReceiver: NoArgSimpleBindingKodein<*>): EntitlementErrorParser {
        // The null tag selects the untagged Gson binding; if none is bound, Kodein fails here.
        val gson: Gson = bindKodeinReceiver.dkodein.Instance(TT(GsonTypeReference()), null)
        return EntitlementErrorParser(gson)
    }
}
