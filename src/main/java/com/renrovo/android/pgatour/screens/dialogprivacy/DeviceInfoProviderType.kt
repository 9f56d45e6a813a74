package com.renrovo.android.pgatour.screens.dialogprivacy

import com.renrovo.android.ottframework.core.interactors.DeviceInfoProvider

import h.b.a.U

/**
 * Type argument used when injecting deviceInfoProvider in DialogPrivacyView.
 */
class DeviceInfoProviderType : U<DeviceInfoProvider>() {
}
