/*
 * Captures ConfigInteractor as a module-internal Kodein TypeReference for lookups by type.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.interactors.ConfigInteractor
import org.kodein.di.TypeReference

internal class ConfigInteractorTypeReference() : TypeReference<ConfigInteractor>()
