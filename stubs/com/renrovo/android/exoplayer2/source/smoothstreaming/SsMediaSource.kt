// Stand-in for the SmoothStreaming source of the renrovo ExoPlayer 2.10 fork (a renderer, not rebuilt).
package com.renrovo.android.exoplayer2.source.smoothstreaming

import android.net.Uri
import android.os.Handler
import com.renrovo.android.exoplayer2.source.BaseMediaSource
import com.renrovo.android.exoplayer2.source.MediaSourceEventListener
import com.renrovo.android.exoplayer2.upstream.DataSource

class SsMediaSource(
        uri: Uri,
        val manifestDataSourceFactory: DataSource.Factory?,
        val chunkSourceFactory: DefaultSsChunkSource.Factory,
        handler: Handler?,
        listener: MediaSourceEventListener?) : BaseMediaSource(uri, handler, listener)

class DefaultSsChunkSource {
    class Factory(val dataSourceFactory: DataSource.Factory?)
}
