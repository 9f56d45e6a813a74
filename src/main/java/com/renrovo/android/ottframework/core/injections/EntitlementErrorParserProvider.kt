package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.api.rxjava.repository.EntitlementErrorParser
import com.google.gson.Gson
import h.b.a.b.p
import h.b.a.fa

// Binding creator that resolves Gson and wraps it in an EntitlementErrorParser.
internal object EntitlementErrorParserProvider : (p<out Any>) -> EntitlementErrorParser {
    override fun invoke(bindKodeinReceiver: p<out Any>): EntitlementErrorParser {
        // Gson is looked up through GsonTypeReference, which keeps the full type for the lookup.
        val gson: Gson = bindKodeinReceiver.a().a(fa.a(GsonTypeReference()), null)
        return EntitlementErrorParser(gson)
    }
}
