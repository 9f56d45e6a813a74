/*
 * Named Kodein TypeReference subclass that yields the AppStorage type at runtime.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.core.settings.AppStorage
import org.kodein.di.TypeReference

class AppStorageTypeRef: TypeReference<AppStorage>()
