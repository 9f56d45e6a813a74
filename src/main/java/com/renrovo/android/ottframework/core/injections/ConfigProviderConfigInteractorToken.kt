/*
 * Type token for the ConfigInteractor passed last to ConfigProvider's constructor.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.interactors.ConfigInteractor

import org.kodein.di.TypeReference

internal class ConfigProviderConfigInteractorToken : TypeReference<ConfigInteractor>()
