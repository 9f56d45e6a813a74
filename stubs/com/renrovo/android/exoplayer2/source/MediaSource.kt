// Stand-in for the media sources of the renrovo ExoPlayer 2.10 fork (a renderer, not rebuilt):
// a source holds its URI and hands its event listener on; it loads no media. The progressive
// source reads its file's movie header (moov/mvhd) for the length of the video.
package com.renrovo.android.exoplayer2.source

import android.net.Uri
import android.os.Handler
import com.renrovo.android.exoplayer2.C
import com.renrovo.android.exoplayer2.Format
import com.renrovo.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.renrovo.android.exoplayer2.upstream.DataSource
import java.io.DataInputStream
import java.net.URL

interface MediaSource {
    val uri: Uri
    /** The length of the media, C.TIME_UNSET while unknown (a live stream). */
    val durationMs: Long
    val trackGroups: TrackGroupArray
    /** A live source: its window ends at the live edge. */
    val isDynamic: Boolean
    /** How far behind the live edge a live source is played. */
    val holdBackMs: Long
    /** Loads what the source reads before the player is ready; the error of that load, or null. */
    fun prepareSource(): java.io.IOException?
    fun removeEventListener(eventListener: MediaSourceEventListener)

    class MediaPeriodId(val periodUid: Any?)
}

abstract class BaseMediaSource(override val uri: Uri, handler: Handler?, eventListener: MediaSourceEventListener?) : MediaSource {
    protected val listeners = mutableListOf<MediaSourceEventListener>().apply { eventListener?.let { add(it) } }
    override val durationMs: Long = C.TIME_UNSET
    override val trackGroups: TrackGroupArray = TrackGroupArray()
    override val isDynamic: Boolean = false
    override val holdBackMs: Long = 0L
    override fun prepareSource(): java.io.IOException? = null
    override fun removeEventListener(eventListener: MediaSourceEventListener) {
        listeners.remove(eventListener)
    }
}

interface MediaSourceEventListener {
    class LoadEventInfo(@JvmField val bytesLoaded: Long)
    class MediaLoadData(@JvmField val trackType: Int, @JvmField val trackFormat: Format?)

    fun onMediaPeriodCreated(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?)
    fun onMediaPeriodReleased(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?)
    fun onLoadStarted(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, loadEventInfo: LoadEventInfo?, mediaLoadData: MediaLoadData?)
    fun onLoadCompleted(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, loadEventInfo: LoadEventInfo?, mediaLoadData: MediaLoadData?)
    fun onLoadCanceled(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, loadEventInfo: LoadEventInfo?, mediaLoadData: MediaLoadData?)
    fun onLoadError(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, loadEventInfo: LoadEventInfo?, mediaLoadData: MediaLoadData?, error: java.io.IOException?, wasCanceled: Boolean)
    fun onReadingStarted(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?)
    fun onUpstreamDiscarded(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, mediaLoadData: MediaLoadData?)
    fun onDownstreamFormatChanged(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, mediaLoadData: MediaLoadData?)
}

class TrackGroup(vararg formats: Format) {
    private val formats = formats.toList()
    val length: Int get() = formats.size
    fun getFormat(index: Int): Format = formats[index]
}

class TrackGroupArray(vararg groups: TrackGroup) {
    private val groups = groups.toList()
    val length: Int get() = groups.size
    fun get(index: Int): TrackGroup = groups[index]
}

class ExtractorMediaSource(uri: Uri, handler: Handler?, listener: MediaSourceEventListener?) : BaseMediaSource(uri, handler, listener) {
    class Factory(val dataSourceFactory: DataSource.Factory?) {
        private var extractorsFactory: DefaultExtractorsFactory? = null
        fun setExtractorsFactory(factory: DefaultExtractorsFactory): Factory = apply { extractorsFactory = factory }
        fun createMediaSource(uri: Uri, handler: Handler?, listener: MediaSourceEventListener?): ExtractorMediaSource =
                ExtractorMediaSource(uri, handler, listener)
    }

    @Volatile
    private var length: Long = C.TIME_UNSET
    @Volatile
    private var error: java.io.IOException? = null

    /** Unknown until the file's movie header is read. */
    override val durationMs: Long get() = length

    private val loader = Thread {
        try { length = readLength() } catch (e: java.io.IOException) { error = e }
    }.apply { isDaemon = true; start() }

    override fun prepareSource(): java.io.IOException? {
        loader.join(5000)
        return error
    }

    /** The file's boxes up to moov/mvhd, whose duration over its timescale is the length. */
    private fun readLength(): Long {
        DataInputStream(URL(uri.toString()).openStream().buffered()).use { input ->
            while (true) {
                val size = input.readInt().toLong() and 0xffffffffL
                val type = ByteArray(4).also { input.readFully(it) }.toString(Charsets.ISO_8859_1)
                val body = if (size == 1L) input.readLong() - 16 else size - 8
                when (type) {
                    "moov" -> {}
                    "mvhd" -> {
                        val version = input.readInt() ushr 24
                        input.skipNBytes(if (version == 1) 16 else 8)
                        val timescale = input.readInt().toLong()
                        val duration = if (version == 1) input.readLong() else input.readInt().toLong() and 0xffffffffL
                        return duration * 1000 / timescale
                    }
                    else -> input.skipNBytes(body)
                }
            }
        }
    }
}
