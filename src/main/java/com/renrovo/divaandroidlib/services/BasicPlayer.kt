/*
 * Defines the playback contract that the services use. It provides events for time, duration,
 * state, errors, caption tracks and bitrate changes, settable playback properties, and calls to
 * open a URL, play, pause, stop and seek.
 */
package com.renrovo.divaandroidlib.services

import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.exceptions.DivaException
import com.renrovo.divaandroidlib.utils.Tuple

interface BasicPlayer {
    val currentTimeChanged: Event<Long>
    val durationChanged: Event<Long>
    /**
     * Each state change carries a pair of State values.
     */
    val stateChanged: Event<Tuple.Tuple2<State, State>>
    val errorChanged: Event<out DivaException?>
    val ccTracksChange: Event<List<TextTrack>>

    /**
     * The audio bitrate and framerate events are nullable, so an implementation may return none,
     * while the video bitrate event is never null.
     */
    val audioBitrateChanged: Event<Long>?
    val videoBitrateChanged: Event<Long>
    val framerateChanged: Event<Float>?

    var volume: Float
    var state: State
    var currentTime: Long
    val duration: Long
    val audioBitrate: Long?
    val videoBitrate: Long?
    val framerate: Float?

    val error: DivaException?


    var audioTrack: String
    var ccTrackSelected: String
    var ccTracks: List<TextTrack>
    var maxBitrateKbps: Int?
    var minBitrateKbps: Int?
    var startingBitrateKbps:Int?

    fun seekToLive()
    fun seekTo(time: Long)

    fun openUrl(url: String, format: Format)
    fun play()
    fun pause()
    fun stop()
}
