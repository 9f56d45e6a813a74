/*
 * Captures EntitlementErrorParser as a Kodein TypeReference so its binding can be resolved by
 * type.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.api.rxjava.repository.EntitlementErrorParser
import org.kodein.di.TypeReference

class EntitlementErrorParserTypeReference() : TypeReference<EntitlementErrorParser>()
