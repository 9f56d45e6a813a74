/*
 * Kodein type token that keeps DeviceInfoProvider's generic type for injection lookups.
 */
package com.renrovo.android.pgatour.screens.dialogprivacy

import com.renrovo.android.ottframework.core.interactors.DeviceInfoProvider

import org.kodein.di.TypeReference

class DeviceInfoProviderType : TypeReference<DeviceInfoProvider>() {
}
