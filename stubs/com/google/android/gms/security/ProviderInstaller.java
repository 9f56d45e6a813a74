// Stand-in for Google Play services' ProviderInstaller, which is not served. A plain device
// stand-in: without Play services the security provider can't be updated, and installIfNeeded
// fails as the real one does on such a device.
package com.google.android.gms.security;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

public final class ProviderInstaller {
    private ProviderInstaller() {}

    public static void installIfNeeded(Context context) throws com.google.android.gms.common.GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
        throw new GooglePlayServicesNotAvailableException(ConnectionResult.SERVICE_MISSING);
    }
}
