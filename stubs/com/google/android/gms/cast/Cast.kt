// Stand-in for Google Play services Cast (a device service, not rebuilt): there are no devices,
// so no session ever connects. Only the members this tree calls.
package com.google.android.gms.cast

object Cast {
    interface MessageReceivedCallback {
        fun onMessageReceived(castDevice: CastDevice, namespace: String, message: String)
    }
}

class CastDevice(val deviceId: String, val friendlyName: String)
