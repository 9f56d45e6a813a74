/*
 * Kodein type token capturing AppStorage, for a type-keyed container lookup.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.settings.AppStorage

import org.kodein.di.TypeReference

internal class ReLoginProviderAppStorageToken: TypeReference<AppStorage>()
