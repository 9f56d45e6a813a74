/*
 * Reusable type token that captures AppStorage for Kodein lookups by type.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.core.settings.AppStorage

import org.kodein.di.TypeReference

class AppStorageTypeReference : TypeReference<AppStorage>()
