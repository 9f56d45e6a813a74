package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.api.rxjava.repository.EntitlementErrorParser
import h.b.a.U

/**
 * Keeps EntitlementErrorParser in the superclass signature, which erasure would drop.
 */
class EntitlementErrorParserTypeReference() : U<EntitlementErrorParser>()
