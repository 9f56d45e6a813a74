// Stand-in for the DASH source of the renrovo ExoPlayer 2.10 fork (a renderer, not rebuilt).
package com.renrovo.android.exoplayer2.source.dash

import android.net.Uri
import android.os.Handler
import com.renrovo.android.exoplayer2.source.BaseMediaSource
import com.renrovo.android.exoplayer2.source.MediaSourceEventListener
import com.renrovo.android.exoplayer2.source.dash.manifest.DashManifestParser
import com.renrovo.android.exoplayer2.upstream.DataSource

/**
 * Holds its arguments and loads nothing, unlike ExoPlayer's DASH source, which fetches and parses
 * the manifest.
 */
class DashMediaSource(
        uri: Uri,
        val manifestDataSourceFactory: DataSource.Factory?,
        val manifestParser: DashManifestParser,
        val chunkSourceFactory: DefaultDashChunkSource.Factory,
        val minLoadableRetryCount: Int,
        val livePresentationDelayMs: Long,
        handler: Handler?,
        listener: MediaSourceEventListener?) : BaseMediaSource(uri, handler, listener)

class DefaultDashChunkSource {
    class Factory(val dataSourceFactory: DataSource.Factory?)
}
