/*
 * Captures IntentHelper as a Kodein TypeReference for lookups by type.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.utils.IntentHelper
import org.kodein.di.TypeReference

class IntentHelperTypeReference() : TypeReference<IntentHelper>()
