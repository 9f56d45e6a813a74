/*
 * Shows a full-screen cover that fades in when the multicam service reports multicam mode on and
 * fades out when it reports it off. Turning on pauses and mutes the main player when no Chromecast
 * is connected, keeping whether it was playing in a shared flag. It then builds and plays a
 * multicam playlist and stamps its start time. Turning off sends close analytics from that start
 * time, disposes the playlist, and unmutes the main player, resuming it only if it had been
 * playing and there is no heartbeat error. initialize wires the services and the mode
 * subscription, so it must run before any mode change can reach the cover.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.support.v4.app.FragmentActivity
import android.util.AttributeSet
import android.view.View

import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.DivaEngineMulticamPlaylist
import com.renrovo.divaandroidlib.services.ChromecastConnectionState
import com.renrovo.divaandroidlib.services.ChromecastService
import com.renrovo.divaandroidlib.services.EntitlementService
import com.renrovo.divaandroidlib.services.MulticamService
import com.renrovo.divaandroidlib.services.State
import com.renrovo.divaandroidlib.services.StreamingType
import com.renrovo.divaandroidlib.services.providers.MediaPlayerService
import com.renrovo.divaandroidlib.utils.WeakRefHolder

import java.lang.ref.WeakReference
import java.util.Date

class MulticamCover @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : UIView(context, attrs, defStyleAttr) {
    /**
     * Starts from an empty WeakReference; initialize assigns it from the engine and dispose clears
     * it.
     */
    var multicam: MulticamService? by WeakRefHolder(WeakReference<MulticamService>(null))
    var chromecastService: ChromecastService? = null
    var mediaPlayerService: MediaPlayerService? = null
    var entitlementService: EntitlementService? = null
    var playlist: DivaEngineMulticamPlaylist? = null

    init {
        // Starting hidden and fully transparent lets the first fade-in animate alpha from 0 to 1.
        this.visibility = View.GONE
        this.alpha = 0f
    }

    /**
     * wasPlaying sits in the companion, so every MulticamCover instance shares it; playlistStart
     * writes it and playlistEnd reads it to decide whether to resume.
     */
    companion object engineOldState {
        var wasPlaying: Boolean = false
    }

    /**
     * Must run before playlistEnd, because it reaches the analytics and UI services through
     * playlist, which playlistEnd disposes and nulls.
     */
    private fun trackAnalytics() {
        val engine = this.playlist
        engine?.multicam?.let { m ->
            m.uiService?.let { u ->
                if (u.vrMode) {
                    this.playlist?.multicam?.analyticService?.track360VrDisable(true)
                }
            }
        }

        this.multicam?.let { m ->
            m.multicamPbpCurrent?.let { p ->
                this.playlist?.multicam?.analyticService?.let { a ->
                    val type = p.type
                    // Elapsed time is now minus the stamp set in playlistStart, e.g. opened at
                    // 10,000 ms and closed at 25,000 ms gives 15,000; with no stamp it subtracts
                    // 0.
                    a.trackMulticamClose(type, Date().time - (this.playlist?.multicam?.uiService?.multicamTimeSpent?.time ?: 0L))
                }
            }
        }
    }

    /**
     * Disposes the playlist before dropping the references, then lets the base class finish.
     */
    override fun dispose() {
        multicam = null
        playlist?.dispose()
        playlist = null
        entitlementService = null
        mediaPlayerService = null
        chromecastService = null
        super.dispose()
    }

    override fun initialize(divaEngine: DivaEngine) {
        multicam = divaEngine.multicamService
        chromecastService = divaEngine.chromecastService
        mediaPlayerService = divaEngine.mediaPlayerService
        entitlementService = divaEngine.entitlementService
        // An empty listener makes the cover clickable, so taps are consumed here rather than
        // reaching views beneath it.
        this.setOnClickListener {   }
        multicam?.let {
            this.disposables += it.multicamModeChanged.subscribe(this) { isOn ->
                if (isOn) {
                    this@MulticamCover.visibility = View.VISIBLE
                    this@MulticamCover.animate().withEndAction {
                    }.alpha(1f).duration = 500
                    playlistStart()
                } else {
                    this@MulticamCover.trackAnalytics()
                    // Visibility goes to GONE only when the 500 ms fade-out ends, so the animation
                    // stays visible.
                    this@MulticamCover.animate().withEndAction {
                        this@MulticamCover.visibility = View.GONE
                    }.alpha(0f).duration = 500
                    playlistEnd()
                }
            }
        }
    }

    fun playlistStart() {
        // Does nothing unless both engine and multicam are present.
        engine?.let { e ->
            multicam?.let { m ->
                e.alertsService.backAlertInvalidate()
                e.pitchService.load()
                // The main player is touched only while no Chromecast is connected; otherwise
                // wasPlaying keeps its previous value.
                if (chromecastService?.connectionState == ChromecastConnectionState.disconnected) {
                    mediaPlayerService?.mute(true)
                    // Reset first so a LIVE_SYNC stream leaves it false and is never resumed;
                    // other streams record e.g. PLAYING as true and are paused.
                    wasPlaying = false
                    if (mediaPlayerService?.streamingType != StreamingType.LIVE_SYNC) {
                        wasPlaying = mediaPlayerService?.state == State.PLAYING
                        if (wasPlaying) {
                            mediaPlayerService?.pause()
                        }
                    }
                }
                // The cast throws if the cover is not hosted in a FragmentActivity.
                playlist = DivaEngineMulticamPlaylist(e, m.videoDatas, this@MulticamCover.context as FragmentActivity)
                playlist?.play()
                m.multicamPbpCurrent?.let {
                    e.analyticService.trackMulticamOpen(it.type)
                }
                playlist?.multicam?.uiService?.multicamTimeSpent = Date()
            }
        }

    }

    fun playlistEnd() {
        playlist?.dispose()
        playlist = null

        if (chromecastService?.connectionState == ChromecastConnectionState.disconnected) {
            mediaPlayerService?.mute(false)
            // Resumes only if the player was playing when multicam opened and the entitlement
            // service reports no heartbeat error.
            if (wasPlaying && entitlementService?.heartBeatError == null) {
                mediaPlayerService?.play()
            }
        }
    }

}
