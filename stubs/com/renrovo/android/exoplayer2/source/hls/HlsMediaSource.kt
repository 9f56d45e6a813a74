// Stand-in for the HLS, DASH and SmoothStreaming sources of the renrovo ExoPlayer 2.10 fork
// (a renderer, not rebuilt): they hold their URI and load no media; the HLS source reads its
// playlist for the length of the video.
package com.renrovo.android.exoplayer2.source.hls

import android.net.Uri
import android.os.Handler
import com.renrovo.android.exoplayer2.C
import com.renrovo.android.exoplayer2.source.BaseMediaSource
import com.renrovo.android.exoplayer2.source.MediaSourceEventListener
import com.renrovo.android.exoplayer2.upstream.DataSource
import java.net.URL

class HlsMediaSource(uri: Uri, handler: Handler?, listener: MediaSourceEventListener?) : BaseMediaSource(uri, handler, listener) {
    class Factory(val dataSourceFactory: DataSource.Factory?) {
        fun createMediaSource(uri: Uri, handler: Handler?, listener: MediaSourceEventListener?): HlsMediaSource =
                HlsMediaSource(uri, handler, listener)
    }

    @Volatile
    private var playlistDurationMs = C.TIME_UNSET

    /** Unknown until the playlist is read, and for a live playlist. */
    override val durationMs: Long get() = playlistDurationMs

    init {
        Thread { playlistDurationMs = readPlaylistDuration() }.apply { isDaemon = true }.start()
    }

    /** A playlist that ends (#EXT-X-ENDLIST) lasts as long as its segments (#EXTINF) together. */
    private fun readPlaylistDuration(): Long = try {
        val connection = URL(uri.toString()).openConnection().apply { connectTimeout = 5000; readTimeout = 5000 }
        val lines = connection.getInputStream().bufferedReader().use { it.readLines() }.map { it.trim() }
        if ("#EXT-X-ENDLIST" !in lines) C.TIME_UNSET
        else (lines.filter { it.startsWith("#EXTINF:") }
                .sumOf { it.removePrefix("#EXTINF:").substringBefore(',').toDouble() } * 1000).toLong()
    } catch (e: Exception) {
        C.TIME_UNSET
    }
}
