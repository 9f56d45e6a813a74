package com.renrovo.divaandroidlib.services

import com.renrovo.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.renrovo.android.exoplayer2.trackselection.DefaultTrackSelector
import com.renrovo.android.exoplayer2.upstream.DefaultBandwidthMeter

/** The player's track selector: bitrate limits and preferred languages through its parameters. */
class DivaDefaultTrackSelector(factory: AdaptiveTrackSelection.Factory) : DefaultTrackSelector(factory)

/** Adaptive selection driven by the shared bandwidth meter. */
class DivaAdaptiveTrackSelection {
    class Factory(bandwidthMeter: DefaultBandwidthMeter) : AdaptiveTrackSelection.Factory(bandwidthMeter)
}
