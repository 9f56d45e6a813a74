package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.interactors.DeviceInfoProvider
import h.b.a.U

/**
 * Records DeviceInfoProvider as the superclass type argument; instances hold no fields.
 */
class DeviceInfoProviderTypeReference() : U<DeviceInfoProvider>()
