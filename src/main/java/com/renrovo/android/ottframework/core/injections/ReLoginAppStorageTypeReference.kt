/*
 * Captures AppStorage as a Kodein type for the re-login provider's lookup.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.settings.AppStorage

import org.kodein.di.TypeReference

class ReLoginAppStorageTypeReference : TypeReference<AppStorage>()
