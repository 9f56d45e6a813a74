// Stand-in for Google Play services Cast (a device service, not rebuilt). Only the members this
// tree calls. The Cast v2 calls (CastApi on a GoogleApiClient) need a connected client, which the
// GoogleApiClient stand-in gives only for a cast device; the device then starts (or joins) the
// receiver application it is asked for and takes every message.
package com.google.android.gms.cast

import android.os.Bundle
import com.google.android.gms.common.api.Api
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.PendingResult
import com.google.android.gms.common.api.Result
import com.google.android.gms.common.api.Status
import java.io.IOException

object Cast {
    interface MessageReceivedCallback {
        fun onMessageReceived(castDevice: CastDevice, namespace: String, message: String)
    }

    abstract class Listener {
        open fun onApplicationStatusChanged() {}
        open fun onApplicationDisconnected(statusCode: Int) {}
        open fun onVolumeChanged() {}
    }

    interface ApplicationConnectionResult : Result {
        fun getSessionId(): String?
    }

    class CastOptions private constructor(val castDevice: CastDevice?, val listener: Listener) {
        class Builder internal constructor(private val castDevice: CastDevice?, private val listener: Listener) {
            fun build() = CastOptions(castDevice, listener)
        }

        companion object {
            @JvmStatic
            fun builder(castDevice: CastDevice?, listener: Listener) = Builder(castDevice, listener)
        }
    }

    /** Calls on a client that is not connected throw, as the real API does. */
    class CastCalls internal constructor() {
        private fun check(client: GoogleApiClient?) {
            check(client != null && client.isConnected) { "GoogleApiClient is not connected yet." }
        }

        private fun session(sessionId: String): PendingResult<ApplicationConnectionResult> =
                PendingResult.of(object : ApplicationConnectionResult {
                    override fun getSessionId() = sessionId
                    override fun getStatus() = Status.RESULT_SUCCESS
                })

        fun launchApplication(client: GoogleApiClient?, applicationId: String?, relaunchIfRunning: Boolean): PendingResult<ApplicationConnectionResult> {
            check(client)
            return session(java.util.UUID.randomUUID().toString())
        }

        fun joinApplication(client: GoogleApiClient?, applicationId: String?, sessionId: String?): PendingResult<ApplicationConnectionResult> {
            check(client)
            return session(sessionId ?: java.util.UUID.randomUUID().toString())
        }

        fun stopApplication(client: GoogleApiClient?): PendingResult<Status> {
            check(client)
            return PendingResult()
        }

        fun stopApplication(client: GoogleApiClient?, sessionId: String?): PendingResult<Status> {
            check(client)
            return PendingResult()
        }

        fun sendMessage(client: GoogleApiClient?, namespace: String?, message: String?): PendingResult<Status> {
            check(client)
            return PendingResult.of(Status.RESULT_SUCCESS)
        }

        @Throws(IOException::class)
        fun setMessageReceivedCallbacks(client: GoogleApiClient?, namespace: String?, callbacks: MessageReceivedCallback?) {
            check(client)
        }

        @Throws(IOException::class)
        fun removeMessageReceivedCallbacks(client: GoogleApiClient?, namespace: String?) {
            check(client)
        }
    }

    @JvmField
    val API = Api<CastOptions>("Cast.API")

    @JvmField
    val CastApi = CastCalls()
}

class CastDevice(val deviceId: String, val friendlyName: String) {
    companion object {
        private const val KEY_ID = "com.google.android.gms.cast.EXTRA_CAST_DEVICE_ID"
        private const val KEY_NAME = "com.google.android.gms.cast.EXTRA_CAST_DEVICE_NAME"

        /** The device a route's extras name, or null when they name none. */
        @JvmStatic
        fun getFromBundle(bundle: Bundle?): CastDevice? {
            val id = bundle?.getString(KEY_ID) ?: return null
            return CastDevice(id, bundle.getString(KEY_NAME) ?: id)
        }
    }
}
