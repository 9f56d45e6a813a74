// Stand-in for the HLS, DASH and SmoothStreaming sources of the renrovo ExoPlayer 2.10 fork
// (a renderer, not rebuilt): they hold their URI and load nothing.
package com.renrovo.android.exoplayer2.source.hls

import android.net.Uri
import android.os.Handler
import com.renrovo.android.exoplayer2.source.BaseMediaSource
import com.renrovo.android.exoplayer2.source.MediaSourceEventListener
import com.renrovo.android.exoplayer2.upstream.DataSource

class HlsMediaSource(uri: Uri, handler: Handler?, listener: MediaSourceEventListener?) : BaseMediaSource(uri, handler, listener) {
    class Factory(val dataSourceFactory: DataSource.Factory?) {
        fun createMediaSource(uri: Uri, handler: Handler?, listener: MediaSourceEventListener?): HlsMediaSource =
                HlsMediaSource(uri, handler, listener)
    }
}
