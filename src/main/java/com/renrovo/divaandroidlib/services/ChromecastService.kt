/*
 * Connects the library to the shared Cast framework context and reports casting availability and
 * connection state as events. init stores the Android context and resolver, and receiveSettings
 * resolves the receiver app id, attaches the cast state listener and sets enabled. The listener
 * turns framework cast states into connectionState, and disconnect ends the current session.
 * dispose detaches the listener and disposes both events while a context is still held, and
 * receiveSettings returns early until init has set the context.
 */
package com.renrovo.divaandroidlib.services

import android.content.Context
import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.extensions.obsEvent
import com.renrovo.divaandroidlib.models.settings.SettingsVideoCastModel
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastState
import com.google.android.gms.cast.framework.CastStateListener
import kotlin.properties.Delegates

class ChromecastService: DivaService{
    override var disposables: List<Disposable> = listOf()

    var context: Context? = null
    lateinit var resolver: StringResolverService

    val enabledChange = Event<Boolean>()
    var enabled : Boolean by Delegates.obsEvent(false, enabledChange)

    val connectionStateChange = Event<ChromecastConnectionState>()
    var connectionState : ChromecastConnectionState by Delegates.obsEvent(ChromecastConnectionState.disconnected, connectionStateChange)

    fun init(context: Context, resolver: StringResolverService) {
        this.context = context
        this.resolver = resolver
    }


    /**
     * Does nothing when there is no context (before init or after dispose), when settings are null
     * or when the app id is empty.
     */
    fun receiveSettings(settings: SettingsVideoCastModel?) {
        if (context == null || settings == null)
            return

        if (settings.chromecastAppID.isEmpty())
            return

        val cast = safeContext()
        if (cast != null) {
            try {
                val appID = resolver.resolve(settings.chromecastAppID)

                cast.receiverApplicationId = appID
            } catch (e: Exception) {
                cast.receiverApplicationId = null
                return
            }

            cast.addCastStateListener(castStateListener)
            enabled = true
        }
    }

    fun disconnect() {
        // Only acts once receiveSettings has enabled casting.
        if (!enabled)
            return

        safeContext()?.sessionManager?.endCurrentSession(true)
    }

    /**
     * Connection state is written only from this listener, which is registered in receiveSettings
     * and removed in dispose.
     */
    private val castStateListener: CastStateListener = object : CastStateListener {
        override fun onCastStateChanged(state: Int) {
            when (state) {
                CastState.CONNECTING -> connectionState = ChromecastConnectionState.connecting
                CastState.CONNECTED -> connectionState = ChromecastConnectionState.connected
                // Both states count as disconnected, and any state not listed here leaves
                // connectionState unchanged.
                CastState.NOT_CONNECTED,
                CastState.NO_DEVICES_AVAILABLE -> {
                    connectionState = ChromecastConnectionState.disconnected

                    // End a session that is still reported as connected
                    context?.apply {
                        val castContext = safeContext()
                        if (castContext != null) {
                            val session = castContext.sessionManager.currentCastSession
                            if (session != null && session.isConnected)
                                castContext.sessionManager.endCurrentSession(true)
                        }
                    }
                }
            }

        }
    }

    /**
     * Returns null when no context is held or when getSharedInstance throws, so callers must treat
     * casting as unavailable.
     */
    fun safeContext(): CastContext? {
        return context?.let {
            try {
                CastContext.getSharedInstance(it)
            } catch (e: Exception) {
                null
            }
        }
    }

    /**
     * Both lifecycle hooks intentionally do nothing.
     */
    fun background() {}

    fun foreground() {}

    override fun dispose() {
        super.dispose()
        // The listener is removed and the events disposed only while a context is held, so a
        // second dispose skips this block.
        context?.apply {
            safeContext()?.apply{
                removeCastStateListener(castStateListener)
            }

            for (disposable in listOf(enabledChange,connectionStateChange))
                disposable.dispose()
            context = null
        }
    }

}
