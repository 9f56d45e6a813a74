// Stand-in for the track selection of the renrovo ExoPlayer 2.10 fork (a renderer, not rebuilt):
// the selector keeps its parameters (bitrate limits, preferred audio and text language).
package com.renrovo.android.exoplayer2.trackselection

import com.renrovo.android.exoplayer2.upstream.DefaultBandwidthMeter

class TrackSelectionArray

open class AdaptiveTrackSelection {
    open class Factory(val bandwidthMeter: DefaultBandwidthMeter?)
}

open class DefaultTrackSelector(val adaptiveTrackSelectionFactory: AdaptiveTrackSelection.Factory?) {
    /**
     * Parameters are only stored here, since this stub selects no tracks, while ExoPlayer's
     * selector applies them when choosing tracks.
     */
    var parameters: Parameters = Parameters()

    data class Parameters(
            @JvmField val preferredAudioLanguage: String? = null,
            @JvmField val preferredTextLanguage: String? = null,
            @JvmField val maxVideoBitrate: Int = Int.MAX_VALUE,
            @JvmField val minVideoBitrate: Int = 0,
            @JvmField val startingVideoBitrate: Int = 0,
            @JvmField val maxVideoWidth: Int = Int.MAX_VALUE,
            @JvmField val maxVideoHeight: Int = Int.MAX_VALUE) {
        fun withPreferredAudioLanguage(language: String?) = copy(preferredAudioLanguage = language)
        fun withPreferredTextLanguage(language: String?) = copy(preferredTextLanguage = language)
        fun withMaxVideoBitrate(bitrate: Int) = copy(maxVideoBitrate = bitrate)
        fun withMinVideoBitrate(bitrate: Int) = copy(minVideoBitrate = bitrate)
        fun withStartingVideoBitrate(bitrate: Int) = copy(startingVideoBitrate = bitrate)
    }
}
