/*
 * Captures Context as the Kodein type token that FirstLocaleFactory resolves to read locales.
 */
package com.renrovo.android.ottframework.core.injections

import android.content.Context
import org.kodein.di.TypeReference

class FirstLocaleContextTypeReference() : TypeReference<Context>()
