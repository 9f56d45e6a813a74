// Stand-in for the Cast framework of Google Play services (a device service, not rebuilt): one
// context per process, with the receiver id the app sets and no devices, so the cast state stays
// NO_DEVICES_AVAILABLE and there is no session.
package com.google.android.gms.cast.framework

import android.content.Context
import com.google.android.gms.cast.Cast

object CastState {
    const val NO_DEVICES_AVAILABLE = 1
    const val NOT_CONNECTED = 2
    const val CONNECTING = 3
    const val CONNECTED = 4
}

interface CastStateListener {
    fun onCastStateChanged(state: Int)
}

class CastContext private constructor(val applicationContext: Context) {
    var receiverApplicationId: String? = null
    val sessionManager = SessionManager()
    private val listeners = mutableListOf<CastStateListener>()

    val castState: Int get() = CastState.NO_DEVICES_AVAILABLE

    fun addCastStateListener(listener: CastStateListener) {
        listeners += listener
    }

    fun removeCastStateListener(listener: CastStateListener) {
        listeners -= listener
    }

    companion object {
        private var shared: CastContext? = null

        @JvmStatic
        @Synchronized
        fun getSharedInstance(context: Context): CastContext =
                shared ?: CastContext(context.applicationContext ?: context).also { shared = it }
    }
}

class SessionManager {
    /** Always null: with no devices no session starts. */
    val currentCastSession: CastSession? get() = null

    fun endCurrentSession(stopCasting: Boolean) {}
}

class CastSession private constructor() {
    val isConnected: Boolean get() = false
    fun sendMessage(namespace: String, message: String) {}
    fun setMessageReceivedCallbacks(namespace: String, callbacks: Cast.MessageReceivedCallback) {}
    fun removeMessageReceivedCallbacks(namespace: String) {}
}

class CastOptions private constructor(val receiverApplicationId: String?) {
    class Builder {
        private var receiverApplicationId: String? = null
        fun setReceiverApplicationId(id: String): Builder = apply { receiverApplicationId = id }
        fun build(): CastOptions = CastOptions(receiverApplicationId)
    }
}

abstract class SessionProvider(val context: Context, val category: String)

interface OptionsProvider {
    fun getCastOptions(context: Context?): CastOptions
    fun getAdditionalSessionProviders(context: Context?): List<SessionProvider?>?
}
