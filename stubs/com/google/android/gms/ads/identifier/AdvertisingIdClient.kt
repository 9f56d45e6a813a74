// Stand-in for Google Play services' AdvertisingIdClient, which is not served. A plain device
// stand-in: without Play services there is no advertising id, so asking for one fails as the real
// client does on such a device.
package com.google.android.gms.ads.identifier

import android.content.Context
import java.io.IOException

object AdvertisingIdClient {
    class Info(val id: String?, val isLimitAdTrackingEnabled: Boolean)

    @JvmStatic
    fun getAdvertisingIdInfo(context: Context): Info =
        throw IOException("Google Play services is not available on this device")
}
