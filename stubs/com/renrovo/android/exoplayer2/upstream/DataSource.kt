// Stand-in for the data sources of the renrovo ExoPlayer 2.10 fork (a renderer, not rebuilt):
// the factories hold their user agent and bandwidth meter; nothing is downloaded.
package com.renrovo.android.exoplayer2.upstream

import android.content.Context

interface DataSource {
    interface Factory
}

interface HttpDataSource : DataSource {
    interface Factory : DataSource.Factory
}

class DefaultBandwidthMeter {
    var bitrateEstimate: Long = 1_000_000L
}

class DefaultHttpDataSourceFactory(val userAgent: String, val bandwidthMeter: DefaultBandwidthMeter?) : HttpDataSource.Factory

class DefaultDataSourceFactory(val context: Context, val bandwidthMeter: DefaultBandwidthMeter?, val baseFactory: DataSource.Factory) : DataSource.Factory
