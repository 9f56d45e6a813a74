/*
 * Kodein type token for ConfigInteractor; the internal class is visible only within this module.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.core.interactors.ConfigInteractor
import org.kodein.di.TypeReference

internal class ConfigInteractorTypeRef: TypeReference<ConfigInteractor>()
