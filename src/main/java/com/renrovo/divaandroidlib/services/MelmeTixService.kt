/*
 * Drives an engagement SDK content session from player state. Each assignment to input recomputes
 * enabled and visible. When enabled turns on, its observer builds the SDK and opens a session.
 * When enabled turns off, the session is closed. Background transitions pause or resume the
 * session. The session reads playback time through mediaPlayerTimeEpoch, so callers must keep that
 * field current.
 */
package com.renrovo.divaandroidlib.services

import android.content.Context
import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.extensions.obsEvent
import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.ui.PlayerSizes
import com.melmetix.engagementsdk.EngagementSDK
import com.melmetix.engagementsdk.EpochTime
import com.melmetix.engagementsdk.MelmeTixContentSession
import kotlin.properties.Delegates

class MelmeTixService(val context: Context, initialInput: Input = Input(), initialAccessToken: String = "") : DivaService {


    data class Input(
            val clientId: String = "",
            val programId: String = "",
            val vrMode: Boolean = false,
            val live: Boolean = false,
            val assetState: Int = 0,
            val error: Boolean = false,
            val playerSize: PlayerSizes = PlayerSizes.FULLSCREEN,
            val background: Boolean = false
    ) {
        /**
         * Embedded sizes and EMBEDDED_MULTIVIDEO both rule the service out.
         */
        val playerSizeOk = !playerSize.isEmbedded && playerSize != PlayerSizes.EMBEDDED_MULTIVIDEO
        val enabled: Boolean
            get() {
                // All four conditions must hold, and assetState must be exactly 2.
                return clientId != "" && programId != "" && playerSizeOk && assetState == 2
            }
        val visible: Boolean
            get() {
                // Visible implies enabled, and it is further restricted to live, non-VR,
                // error-free playback.
                return enabled && live && !vrMode && !error
            }
    }

    var input: Input by Delegates.observable(initialInput) { _, oldValue, newValue ->
        if (newValue.enabled && (oldValue.clientId != newValue.clientId || oldValue.programId != newValue.programId)) {
            visible = false
            enabled = false
        }

        enabled = newValue.enabled
        visible = newValue.visible

        // Only the false-to-true edge pauses. Repeating background=true does nothing.
        if(oldValue.background == false && newValue.background == true) {
            session?.pause()
        }

        if(oldValue.background == true && newValue.background == false) {
            session?.resume()
        }
    }

    // session
    var session: MelmeTixContentSession? = null
    private var engagementSDK: EngagementSDK? = null

    // clock
    var mediaPlayerTimeEpoch: Long = 0
    /**
     * The SDK reads mediaPlayerTimeEpoch on each call, so it sees the latest value assigned.
     */
    val mediaPlayerTimeEpochGetter = object : EngagementSDK.TimecodeGetter {
        override fun getTimecode(): EpochTime {
            return EpochTime(mediaPlayerTimeEpoch)
        }
    }

    // enabled
    private var enabled: Boolean by Delegates.observable(false) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            // Dropping the previous subscription first keeps an older SDK instance from
            // overwriting accessToken.
            engagementSDK?.userStream?.unsubscribe("key")
            if (newValue) {
                Logger.debug("enabled")
                // If the stored token is empty, the SDK starts from clientId only and then fills
                // accessToken from its user stream.
                if (accessToken == "") {
                    Logger.debug("Using clientId " + input.clientId)
                    engagementSDK = EngagementSDK(input.clientId, context.applicationContext)
                    engagementSDK?.userStream?.subscribe("key") { userApi ->
                        accessToken = userApi?.accessToken ?: ""
                    }
                } else {
                    engagementSDK = EngagementSDK(input.clientId, context.applicationContext, accessToken)
                }
                Logger.debug("Using programId " + input.programId)
                session = engagementSDK?.createContentSession(input.programId, mediaPlayerTimeEpochGetter)
            }
            else {
                Logger.debug("disabled")
                session?.close()
                session = null
            }
        }
    }

    // visible
    val visibleChange = Event<Boolean>()
    var visible: Boolean by Delegates.obsEvent(false, visibleChange)

    //access token
    val accessTokenChange = Event<String>()
    var accessToken: String by Delegates.obsEvent(initialAccessToken, accessTokenChange)

    // dispose
    override var disposables = listOf<Disposable>()
    /**
     * Setting enabled to false closes and clears any open session before the events are disposed.
     */
    override fun dispose() {
        super.dispose()

        enabled = false
        for (i in listOf(visibleChange, accessTokenChange))
            i.dispose()
    }

}
