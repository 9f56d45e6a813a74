/*
 * Kodein type token that keeps the generic ConfigProvider type available at runtime.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.interactors.ConfigProvider

import org.kodein.di.TypeReference

internal class AppConfigConfigProviderToken : TypeReference<ConfigProvider>()
