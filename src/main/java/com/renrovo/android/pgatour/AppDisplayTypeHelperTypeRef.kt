/*
 * Named Kodein TypeReference subclass that yields the AppDisplayTypeHelper type at runtime.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.core.dto.AppDisplayTypeHelper
import org.kodein.di.TypeReference

class AppDisplayTypeHelperTypeRef: TypeReference<AppDisplayTypeHelper>()
