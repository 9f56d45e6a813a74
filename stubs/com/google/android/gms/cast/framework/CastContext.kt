// Stand-in for the Cast framework of Google Play services (a device service, not rebuilt): one
// context per process, with the receiver id the app sets. The media router stand-in offers one
// device; selecting it starts a session whose device stand-in keeps the messages it is sent on a
// channel and answers each with the player state it asks for (load, play: playing; pause: paused;
// seek: the position).
package com.google.android.gms.cast.framework

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.cast.Cast
import com.google.android.gms.cast.CastDevice
import org.json.JSONObject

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
    val sessionManager = SessionManager(this)
    private val listeners = mutableListOf<CastStateListener>()

    val castState: Int get() = if (sessionManager.currentCastSession != null) CastState.CONNECTED else CastState.NOT_CONNECTED

    internal fun report(state: Int = castState) = listeners.toList().forEach { it.onCastStateChanged(state) }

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

class SessionManager internal constructor(private val castContext: CastContext) {
    var currentCastSession: CastSession? = null
        private set

    /** Connects to the device of the selected route: connecting at once, connected on the main looper. */
    fun startSession(device: CastDevice) {
        castContext.report(CastState.CONNECTING)
        Handler(Looper.getMainLooper()).post {
            currentCastSession = CastSession(device)
            castContext.report()
        }
    }

    fun endCurrentSession(stopCasting: Boolean) {
        currentCastSession ?: return
        currentCastSession = null
        castContext.report()
    }
}

/** A session with the device stand-in. */
class CastSession internal constructor(val castDevice: CastDevice) {
    val isConnected: Boolean get() = true
    /** The messages the device was sent, each as namespace and text. */
    val messages = mutableListOf<Pair<String, String>>()
    private val callbacks = mutableMapOf<String, Cast.MessageReceivedCallback>()

    fun sendMessage(namespace: String, message: String) {
        messages += namespace to message
        val sent = JSONObject(message)
        val params = sent.optJSONObject("params")
        val answer = when (sent.optString("action")) {
            "load", "play" -> JSONObject().put("playerState", "playing")
            "pause" -> JSONObject().put("playerState", "paused")
            "seek" -> JSONObject().put("currentTime", params?.opt("time"))
            else -> return
        }
        Handler(Looper.getMainLooper()).post { callbacks[namespace]?.onMessageReceived(castDevice, namespace, answer.toString()) }
    }

    fun setMessageReceivedCallbacks(namespace: String, callbacks: Cast.MessageReceivedCallback) {
        this.callbacks[namespace] = callbacks
    }

    fun removeMessageReceivedCallbacks(namespace: String) {
        callbacks.remove(namespace)
    }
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
