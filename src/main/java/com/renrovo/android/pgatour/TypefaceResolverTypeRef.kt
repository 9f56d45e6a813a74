/*
 * Named Kodein TypeReference subclass that yields the TypefaceResolver type at runtime.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.ui.uicomponents.TypefaceResolver
import org.kodein.di.TypeReference

class TypefaceResolverTypeRef: TypeReference<TypefaceResolver>()
