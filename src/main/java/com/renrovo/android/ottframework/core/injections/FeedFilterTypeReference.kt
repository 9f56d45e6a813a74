/*
 * Captures FeedFilter as a Kodein TypeReference for lookups by type.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.api.FeedFilter
import org.kodein.di.TypeReference

class FeedFilterTypeReference() : TypeReference<FeedFilter>()
