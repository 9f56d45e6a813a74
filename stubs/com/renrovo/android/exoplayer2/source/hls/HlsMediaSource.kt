// Stand-in for the HLS, DASH and SmoothStreaming sources of the renrovo ExoPlayer 2.10 fork
// (a renderer, not rebuilt): they hold their URI and load no media; the HLS source reads its
// playlist for the length of the video (of the live window, for a live playlist, and its hold-back
// of three target durations) and, from a master playlist, the tracks it offers (audio and subtitle
// renditions, video variants) and, to its event listeners, the format (bitrate) of the variant it reads.
package com.renrovo.android.exoplayer2.source.hls

import android.net.Uri
import android.os.Handler
import com.renrovo.android.exoplayer2.C
import com.renrovo.android.exoplayer2.Format
import com.renrovo.android.exoplayer2.source.BaseMediaSource
import com.renrovo.android.exoplayer2.source.MediaSourceEventListener
import com.renrovo.android.exoplayer2.source.TrackGroup
import com.renrovo.android.exoplayer2.source.TrackGroupArray
import com.renrovo.android.exoplayer2.upstream.DataSource
import java.io.IOException
import java.net.URL

class HlsMediaSource(uri: Uri, handler: Handler?, listener: MediaSourceEventListener?) : BaseMediaSource(uri, handler, listener) {
    class Factory(val dataSourceFactory: DataSource.Factory?) {
        fun createMediaSource(uri: Uri, handler: Handler?, listener: MediaSourceEventListener?): HlsMediaSource =
                HlsMediaSource(uri, handler, listener)
    }

    private class Playlist(val durationMs: Long, val dynamic: Boolean, val tracks: TrackGroupArray, val error: IOException?, val variant: Format? = null, val holdBackMs: Long = 0L)

    @Volatile
    private var playlist: Playlist? = null

    /** Unknown until the playlist is read. */
    override val durationMs: Long get() = playlist?.durationMs ?: C.TIME_UNSET
    override val isDynamic: Boolean get() = playlist?.dynamic ?: false
    override val trackGroups: TrackGroupArray get() = playlist?.tracks ?: TrackGroupArray()
    override val holdBackMs: Long get() = playlist?.holdBackMs ?: 0L

    private val loader = Thread { playlist = readPlaylist() }.apply { isDaemon = true; start() }

    override fun prepareSource(): IOException? {
        loader.join(5000)
        playlist?.variant?.let { format ->
            listeners.toList().forEach { it.onLoadCompleted(0, null, MediaSourceEventListener.LoadEventInfo(0), MediaSourceEventListener.MediaLoadData(C.TRACK_TYPE_VIDEO, format)) }
        }
        return playlist?.error
    }

    private fun read(url: String): List<String> {
        val connection = URL(url).openConnection().apply { connectTimeout = 5000; readTimeout = 5000 }
        return connection.getInputStream().bufferedReader().use { it.readLines() }.map { it.trim() }
    }

    private fun attributes(line: String): Map<String, String> =
            Regex("([A-Z0-9-]+)=(\"[^\"]*\"|[^,]*)").findAll(line.substringAfter(':'))
                    .associate { it.groupValues[1] to it.groupValues[2].trim('"') }

    /**
     * A media playlist lasts as long as its segments (#EXTINF) together, and is live while it has
     * no #EXT-X-ENDLIST. A master playlist offers its renditions (#EXT-X-MEDIA) and variants
     * (#EXT-X-STREAM-INF) as tracks; its first variant is the one read, whose playlist gives the length.
     */
    private fun readPlaylist(): Playlist = try {
        var lines = read(uri.toString())
        val groups = mutableListOf<TrackGroup>()
        var variant: Format? = null
        val variants = lines.indices.filter { lines[it].startsWith("#EXT-X-STREAM-INF:") && it + 1 < lines.size }
        if (variants.isNotEmpty()) {
            val mimeTypes = mapOf("AUDIO" to "audio/mp4a-latm", "SUBTITLES" to "text/vtt", "CLOSED-CAPTIONS" to "application/cea-608")
            lines.filter { it.startsWith("#EXT-X-MEDIA:") }.map { attributes(it) }.forEach { media ->
                mimeTypes[media["TYPE"]]?.let { groups += TrackGroup(Format(media["NAME"], media["LANGUAGE"], it)) }
            }
            groups += TrackGroup(*variants.map { Format(null, null, "video/avc", attributes(lines[it])["BANDWIDTH"]?.toIntOrNull() ?: -1) }.toTypedArray())
            variant = groups.last().getFormat(0)
            lines = read(URL(URL(uri.toString()), lines[variants.first() + 1]).toString())
        }
        val length = (lines.filter { it.startsWith("#EXTINF:") }
                .sumOf { it.removePrefix("#EXTINF:").substringBefore(',').toDouble() } * 1000).toLong()
        val targetDuration = lines.firstOrNull { it.startsWith("#EXT-X-TARGETDURATION:") }?.substringAfter(':')?.toLongOrNull() ?: 0L
        Playlist(length, "#EXT-X-ENDLIST" !in lines, TrackGroupArray(*groups.toTypedArray()), null, variant, targetDuration * 3000)
    } catch (e: IOException) {
        Playlist(C.TIME_UNSET, false, TrackGroupArray(), e)
    }
}
