/*
 * Kodein type token capturing Locale, used by ConfigInteractorFactory's lookup tagged locale.
 */
package com.renrovo.android.ottframework.core.injections

import org.kodein.di.TypeReference

import java.util.Locale

internal class ConfigInteractorLocaleToken: TypeReference<Locale>()
