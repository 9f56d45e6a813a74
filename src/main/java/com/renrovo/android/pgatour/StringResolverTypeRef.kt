/*
 * Type token for looking up the StringResolver binding in Kodein.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.foundation.strings.StringResolver
import org.kodein.di.TypeReference

class StringResolverTypeRef : TypeReference<StringResolver>()
