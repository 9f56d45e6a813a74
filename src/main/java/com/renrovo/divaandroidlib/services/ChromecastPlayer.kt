/*
 * Drives playback on a Cast receiver by sending JSON commands over a custom message namespace, and
 * mirrors the receiver's status messages back into observable player properties. Outgoing commands
 * go through send, which looks up the current connected CastSession, registers this object for
 * that namespace's messages and wraps the command in an action/params envelope. Incoming messages
 * reach onMessageReceived, which converts seconds to milliseconds and maps receiver state strings
 * to State. The properties it sets fire their Event only when the value actually changes.
 * receiveVideodata should run before openUrl so the load command carries the right stream type,
 * and dispose releases the callback and events.
 */
package com.renrovo.divaandroidlib.services

import android.content.Context

import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.exceptions.DivaException
import com.renrovo.divaandroidlib.exceptions.Errors
import com.renrovo.divaandroidlib.exceptions.VideoException
import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.models.VideoDataModel
import com.renrovo.divaandroidlib.utils.Tuple
import com.google.android.gms.cast.Cast
import com.google.android.gms.cast.CastDevice
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession

import kotlin.properties.Delegates

import org.json.JSONObject

class ChromecastPlayer(var context: Context) : BasicPlayer, Cast.MessageReceivedCallback {

    override var audioBitrate: Long? = null
        private set
    override var videoBitrate: Long? = null
        private set
    override var framerate: Float? = null
        private set
    private val staticNamespace = "urn:x-cast:com.renrovo.cast.diva";

    /**
     * Listeners get a (previous, next) pair, and repeated identical receiver reports do not
     * re-trigger them.
     */
    override var state: State by Delegates.observable(State.NULL) { _, prevValue, nextValue ->
        if (prevValue == nextValue) return@observable
        stateChanged.trigger(Tuple.Tuple2(prevValue, nextValue))
    }

    override val stateChanged = Event<Tuple.Tuple2<State, State>>()

    override var currentTime: Long by Delegates.observable(0L) { _, prevValue, nextValue ->
        if (prevValue == nextValue) return@observable
        currentTimeChanged.trigger(nextValue)
    }

    override val currentTimeChanged = Event<Long>()

    override var duration: Long by Delegates.observable(0L) { _, prevValue, nextValue ->
        if (prevValue == nextValue) return@observable
        durationChanged.trigger(nextValue)
    }

    override val durationChanged = Event<Long>()

    /**
     * Setting an error and clearing it to null both pass through this delegate, so listeners hear
     * both transitions.
     */
    override var error: DivaException? by Delegates.observable<DivaException?>(null) { _, prevValue, nextValue ->
        if (prevValue == nextValue) return@observable
        errorChanged.trigger(nextValue)
    }

    override val errorChanged = Event<DivaException>()

    /**
     * A new value is pushed to the receiver at once; the same value is also sent inside the load
     * parameters in openUrl.
     */
    override var audioTrack: String = ""
        set(value) {
            if (field == value) return
            field = value
            send(ChromeCastCommand.audio, JSONObject(mapOf("audioTrackSelection" to value)))
        }

    override var ccTracks: List<TextTrack> by Delegates.observable(listOf()) { _, prevValue, nextValue ->
        if (prevValue == nextValue) return@observable
        ccTracksChange.trigger(nextValue)
    }

    override val ccTracksChange = Event<List<TextTrack>>()

    /**
     * A change is sent to the receiver only and raises no local event; the value is also included
     * in openUrl's load parameters.
     */
    override var ccTrackSelected: String by Delegates.observable("") { _, prevValue, nextValue ->
        if (prevValue == nextValue) return@observable
        send(ChromeCastCommand.cc, JSONObject(mapOf("ccTrackSelection" to nextValue)))
    }

    override var maxBitrateKbps: Int? = null

    override var minBitrateKbps: Int? = null

    override var startingBitrateKbps: Int? = null

    override var volume: Float
        get() = 0f
        set(_) {

        }
    override val framerateChanged = Event<Float>()

    override val videoBitrateChanged = Event<Long>()

    override val audioBitrateChanged = Event<Long>()

    /**
     * Null is kept apart from false, because a close message ends the session only when this is
     * explicitly false.
     */
    var isRecommendationEnabled : Boolean? = null

    /**
     * Refreshed from the session manager on every send, so dispose removes the callback from the
     * session last used.
     */
    var castSession: CastSession? = null

    var chromecastMetadata: ChromecastMetadata =
        ChromecastMetadata.empty()

    private var videoData : VideoDataModel? = null

    override fun onMessageReceived(castDevice: CastDevice, namespace: String, message: String) {
        val messageObject = JSONObject(message)
        Logger.debug(message)
        // A close message is handled first and returns, so any other fields in the same message
        // are ignored.
        if (messageObject.optString("command") == ChromeCastCommand.close.value) {
            if(isRecommendationEnabled == false) {
                val castContext = CastContext.getSharedInstance(context)
                // Passing false ends the sender's session without asking the receiver application
                // to stop.
                castContext.sessionManager.endCurrentSession(false)
            }
            return
        }
        if (validParam(messageObject, "duration")) {
            // The receiver reports seconds as a double; for example, 12.5 becomes 12500 ms.
            duration = messageObject.getDouble("duration").times(1000).toLong()
        }
        if (validParam(messageObject, "currentTime")) {
            currentTime = messageObject.getDouble("currentTime").times(1000).toLong()
        }

        // Entries for which optJSONObject or TextTrack.fromJSON yields null are dropped rather
        // than failing the whole list.
        if (validParam(messageObject, "ccTracks")) {
            val mCcTracks = messageObject.getJSONArray("ccTracks")
            ccTracks = (0 until mCcTracks.length()).map {
                TextTrack.fromJSON(mCcTracks.optJSONObject(it))
            }.filterNotNull()
        }
        if (validParam(messageObject, "playerState")) {
            ChromeCastState.buffering.value
            val playerState = messageObject.getString("playerState")
            // Seeking and buffering both map to BUFFERING, and ended maps to STOPPED; an
            // unrecognised string leaves state unchanged but still clears the error below.
            when (playerState) {
                ChromeCastState.buffering.value -> state = State.BUFFERING
                ChromeCastState.playing.value -> state = State.PLAYING
                ChromeCastState.paused.value -> state = State.PAUSED
                ChromeCastState.seeking.value -> state = State.BUFFERING
                ChromeCastState.ended.value -> state = State.STOPPED
                ChromeCastState.error.value -> {
                    state = State.NULL
                    val errorString = messageObject.optString("message", null) ?: "ChromecastPlayer error"
                    // Only the first error is recorded, and later error messages do not replace it
                    // until a non-error state clears it.
                    if (error == null) error = VideoException(Exception(errorString), Errors.videoError())
                }
            }
            if (playerState != ChromeCastState.error.value)  {
                error = null
            }
        }
    }

    /**
     * Treats a key as absent when it is missing or holds JSON null, so a null field never
     * overwrites current values.
     */
    private fun validParam(params: JSONObject, tag: String): Boolean {
        return params.has(tag) && !params.isNull(tag)
    }

    override fun openUrl(url: String, format: Format) {
        // With no video data received yet, both checks fail and the stream is loaded as live.
        val type = if (videoData?.streamingType == StreamingType.ON_DEMAND) {
            ChromecastVideoMode.vod.value
        } else if(videoData?.is24_7() == true) {
            ChromecastVideoMode.live24x7.value
        } else {
            ChromecastVideoMode.live.value
        }

        // Missing metadata strings are sent as empty strings instead of being left out of the
        // payload.
        val params = JSONObject(mapOf(
                "name" to (chromecastMetadata.title ?: ""),
                "url" to url,
                "format" to format.name,
                "licenseUrl" to (chromecastMetadata.licenseUrl ?: ""),
                "authToken" to (chromecastMetadata.authToken ?: ""),
                "thumb" to (chromecastMetadata.imageUrl ?: ""),
                "contentType" to "video/mp4",
                "type" to type,
                "color" to chromecastMetadata.progressBarBg,
                "useCredentials" to chromecastMetadata.useCredentials,
                "videoErrorMessage" to chromecastMetadata.videoErrorMessage,
                "liveNowMessage" to chromecastMetadata.liveNowMessage,
                "goLiveMessage" to chromecastMetadata.goLiveMessage,
                "audioTrackSelection" to audioTrack,
                "ccTrackSelection" to ccTrackSelected,
                "convivaSettings" to chromecastMetadata.convivaSettings
        ))
        // Cleared before loading so an error from the previous content does not carry over to the
        // new one.
        error = null
        send(ChromeCastCommand.load, params)
    }

    override fun pause() {
        send(ChromeCastCommand.pause)
    }

    override fun play() {
        send(ChromeCastCommand.play)
    }

    override fun stop() {

    }

    fun receiveRecommendationState(isRecommendationEnabled: Boolean){
        this.isRecommendationEnabled = isRecommendationEnabled
    }

    fun receiveVideodata(old: VideoDataModel?, new: VideoDataModel){
        this.videoData = new
    }

    override fun seekTo(time: Long) {
        // Milliseconds are turned into whole seconds by integer division; for example, 90500
        // becomes 90.
        send(ChromeCastCommand.seek, JSONObject(mapOf("time" to time / 1_000)))
    }

    override fun seekToLive() {
        // The receiver is sent the literal string "live" in place of a numeric position.
        send(ChromeCastCommand.seek, JSONObject(mapOf("time" to "live")))
    }

    internal fun send(command: ChromeCastCommand, params: JSONObject? = null) {
        Logger.debug(command.value)
        // If the shared Cast context cannot be obtained, the command is silently dropped, as it is
        // with no connected session.
        val castContext: CastContext? = try { CastContext.getSharedInstance(context) } catch (e: Exception) { null }
        if (castContext != null) {
            val sessionManager = castContext.sessionManager
            castSession = sessionManager.currentCastSession
            if (castSession != null && castSession!!.isConnected) {
                // Registering here on every send means receiver messages reach onMessageReceived
                // only after at least one command has gone out on a connected session.
                castSession?.setMessageReceivedCallbacks(namespace, this)
                // A command with no params yields {"action": "<value>"}; otherwise the params
                // object is nested under "params".
                val msg = if (params == null) """{"action": "${command.value}"}""" else """{"action": "${command.value}", "params": ${params.toString(0)}}"""
                castSession?.sendMessage(namespace, msg)
            }
        }
    }

    /**
     * Clears bitrate and framerate values, detaches from the last session and disposes every
     * event, so the instance should not be reused afterwards.
     */
    fun dispose() {
        audioBitrate = null
        videoBitrate = null
        framerate = null
        audioBitrateChanged.dispose()
        videoBitrateChanged.dispose()
        framerateChanged.dispose()
        castSession?.removeMessageReceivedCallbacks(namespace)
        chromecastMetadata = ChromecastMetadata.empty()
        currentTimeChanged.dispose()
        durationChanged.dispose()
        stateChanged.dispose()
        errorChanged.dispose()
        ccTracksChange.dispose()
    }

    val namespace: String
        get() = staticNamespace
}
