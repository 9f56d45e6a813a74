/*
 * Exercises the offline-video library against a JDK HttpServer that each test starts on a free
 * local port and stops afterwards. The playlist tests download an HLS master or media playlist
 * through the shared Downloader, parse it, edit its streams, keys and segment URIs, and compare
 * what toString writes back. The web-server test stores a file through the same Downloader and
 * StorageHelper and then reads it back from WebServer with full, ranged and conditional requests.
 * The last test checks how a 5xx answer of the tokenisation endpoint surfaces.
 */
package com.renrovo.android.offlinevideo

import android.accounts.NetworkErrorException
import com.renrovo.android.offlinevideo.contentprotection.ServerSideURITokenization
import com.renrovo.android.offlinevideo.format.hls.MasterPlaylist
import com.renrovo.android.offlinevideo.format.hls.MediaPlaylist
import com.renrovo.android.offlinevideo.format.hls.PlaylistFactory
import com.renrovo.android.offlinevideo.format.hls.PlaylistVersion
import com.renrovo.android.offlinevideo.http.Downloader
import com.renrovo.android.offlinevideo.storage.StorageHelper
import com.renrovo.android.offlinevideo.storage.Writer
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.URI
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class OfflineVideoTest {

    private val context = RuntimeEnvironment.getApplication()
    private val storageHelper = StorageHelper.getInstance(context, context.packageName)
    private val downloader = Downloader(Writer(context, storageHelper))
    /**
     * 10,000 known bytes, so any range the web server returns can be compared byte for byte with
     * copyOfRange.
     */
    private val clip = ByteArray(10_000) { (it % 251).toByte() }
    private lateinit var server: HttpServer

    private val files = mapOf(
            "/hls/master.m3u8" to """
                #EXTM3U
                #EXT-X-VERSION:4
                #EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID="aud",NAME="English",URI="audio/en.m3u8"
                #EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID="aud",NAME="Italiano",URI="audio/it.m3u8"
                #EXT-X-STREAM-INF:BANDWIDTH=800000,CODECS="avc1.4d401e,mp4a.40.2",AUDIO="aud"
                low/index.m3u8
                #EXT-X-STREAM-INF:BANDWIDTH=1400000,CODECS="avc1.4d401f,mp4a.40.2",AUDIO="aud"
                mid/index.m3u8
                #EXT-X-STREAM-INF:BANDWIDTH=3000000,AUDIO="aud"
                high/index.m3u8
                #EXT-X-I-FRAME-STREAM-INF:BANDWIDTH=90000,URI="low/iframes.m3u8"
                """.trimIndent().toByteArray(),
            "/hls/mid/index.m3u8" to """
                #EXTM3U
                #EXT-X-TARGETDURATION:10
                #EXT-X-KEY:METHOD=AES-128,URI="https://keys.example/k1",IV=0x1
                #EXTINF:10.0,
                seg0.ts
                #EXTINF:10.0,
                #EXT-X-BYTERANGE:1000@0
                seg1.ts
                #EXT-X-KEY:METHOD=NONE
                #EXTINF:4.5,
                seg2.ts
                #EXT-X-ENDLIST
                """.trimIndent().toByteArray(),
            "/not-a-playlist.txt" to "hello".toByteArray(),
            "/clip.mp4" to clip)

    @Before
    fun startServer() {
        // Port 0 lets the system pick a free port; url() reads the one actually bound.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Serves the files map by request path and answers 404 with length -1, which means no
        // body, for any other path.
        server.createContext("/") { ex ->
            val body = files[ex.requestURI.path]
            if (body == null) ex.sendResponseHeaders(404, -1) else {
                ex.sendResponseHeaders(200, body.size.toLong())
                ex.responseBody.use { it.write(body) }
            }
            ex.close()
        }
        // The tokenisation service, failing.
        server.createContext("/tokenize") { ex ->
            val body = "busy".toByteArray()
            // HttpServer picks the context with the longest matching prefix, so /tokenize gets
            // this handler and not the one on "/".
            ex.sendResponseHeaders(503, body.size.toLong())
            ex.responseBody.use { it.write(body) }
            ex.close()
        }
        server.start()
    }

    @After
    fun stopServer() = server.stop(0)

    private fun url(path: String) = "http://127.0.0.1:${server.address.port}$path"

    @Test
    fun parsesMasterPlaylistKeepsClosestVariantAndRewritesUris() {
        // PlaylistVersion.TWELVE is passed in, yet the parsed version below comes from the
        // playlist's own EXT-X-VERSION tag.
        val playlist = PlaylistFactory.parsePlaylist(PlaylistVersion.TWELVE, URI(url("/hls/master.m3u8")), downloader) as MasterPlaylist

        assertTrue(playlist.isMasterPlaylist)
        assertEquals(4, playlist.version.version)
        assertEquals(listOf("English", "Italiano"), playlist.mediaStreams.map { it.name })
        // Bandwidths 800000, 1400000 and 3000000 lie 700000, 100000 and 1500000 from 1500000, so
        // the mid variant is chosen.
        val variant = playlist.variantStreamClosestToBitrate(1_500_000)
        assertEquals("mid/index.m3u8", variant.uri)
        assertEquals("aud", variant.audio)

        // After these two calls the output keeps only the 1400000 variant and drops the
        // EXT-X-I-FRAME-STREAM-INF line.
        playlist.keepVariantStreamClosestToBitrate(1_500_000)
        playlist.removeAllIFrameStreams()
        // The object returned earlier is the one still held by the playlist, so changing its uri
        // changes the serialised text.
        variant.uri = "inner.m3u8"
        playlist.mediaStreams[1].setUri("1_media.m3u8")
        // Tags come back in their parsed order with the changed URIs, and the text ends with a
        // newline.
        assertEquals("""
                #EXTM3U
                #EXT-X-VERSION:4
                #EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID="aud",NAME="English",URI="audio/en.m3u8"
                #EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID="aud",NAME="Italiano",URI="1_media.m3u8"
                #EXT-X-STREAM-INF:BANDWIDTH=1400000,CODECS="avc1.4d401f,mp4a.40.2",AUDIO="aud"
                inner.m3u8
                """.trimIndent() + "\n", playlist.toString())
    }

    @Test
    fun parsesMediaPlaylistSegmentsWithTheirKeys() {
        val playlist = PlaylistFactory.parsePlaylist(PlaylistVersion.TWELVE, URI(url("/hls/mid/index.m3u8")), downloader) as MediaPlaylist
        val segments = playlist.segments

        assertTrue(!playlist.isMasterPlaylist)
        // No EXT-X-VERSION tag in this playlist, so the version is null and not a default.
        assertNull(playlist.version)
        assertEquals(listOf("seg0.ts", "seg1.ts", "seg2.ts"), segments.map { it.uri })
        // One key object covers both encrypted segments; METHOD=NONE ends it.
        assertSame(segments[0].key, segments[1].key)
        assertEquals("https://keys.example/k1", segments[0].key.uri)
        // After METHOD=NONE the last segment carries no key at all.
        assertNull(segments[2].key)

        // The shared key object is changed once and its serialised tag keeps the IV attribute.
        segments[0].key.uri = "/(INT)/v/k.key"
        segments[1].uri = "/(INT)/v/b.ts"
        val text = playlist.toString()
        assertTrue(text, text.contains("#EXT-X-KEY:METHOD=AES-128,URI=\"/(INT)/v/k.key\",IV=0x1\n"))
        // The EXT-X-BYTERANGE line stays between the segment's EXTINF and its rewritten URI.
        assertTrue(text, text.contains("#EXTINF:10.0,\n#EXT-X-BYTERANGE:1000@0\n/(INT)/v/b.ts\n"))

        // A body that is not a playlist makes the parser return null instead of throwing.
        assertNull(PlaylistFactory.parsePlaylist(PlaylistVersion.TWELVE, URI(url("/not-a-playlist.txt")), downloader))
    }

    @Test
    fun webServerServesDownloadedFileWithRanges() {
        // The stored path is the same path WebServer serves under DEFAULT_PORT below.
        downloader.downloadToFile(URL(url("/clip.mp4")), "(INT)/v2/clip.mp4")
        val webServer = WebServer(context, storageHelper)
        webServer.start()
        try {
            val path = "http://127.0.0.1:${WebServer.DEFAULT_PORT}/(INT)/v2/clip.mp4"
            // The connection is opened only when responseCode or a stream is read, so the headers
            // set here are sent with the request.
            fun get(vararg headers: Pair<String, String>): HttpURLConnection =
                    (URL(path).openConnection() as HttpURLConnection).apply { headers.forEach { setRequestProperty(it.first, it.second) } }

            val full = get()
            assertEquals(200, full.responseCode)
            assertEquals("video/mp4", full.contentType)
            assertArrayEquals(clip, full.inputStream.use { it.readBytes() })

            // Ranges are inclusive: 100-199 is 100 bytes, which is copyOfRange(100, 200).
            val part = get("Range" to "bytes=100-199")
            assertEquals(206, part.responseCode)
            assertEquals("bytes 100-199/10000", part.getHeaderField("Content-Range"))
            assertArrayEquals(clip.copyOfRange(100, 200), part.inputStream.use { it.readBytes() })

            // a range past the end is cut at the end of the file
            val tail = get("Range" to "bytes=9900-20000")
            // The end 20000 is cut to 9999, the last index of the 10,000-byte file.
            assertEquals("bytes 9900-9999/10000", tail.getHeaderField("Content-Range"))
            assertArrayEquals(clip.copyOfRange(9900, 10000), tail.inputStream.use { it.readBytes() })

            // Sending back the ETag of the full response as If-None-Match yields 304 Not Modified.
            assertEquals(304, get("If-None-Match" to full.getHeaderField("ETag")).responseCode)
            // A start of 20000 lies past the 10,000-byte file, so the range cannot be served and
            // the answer is 416.
            assertEquals(416, get("Range" to "bytes=20000-").responseCode)
        } finally {
            // Stopping in finally frees DEFAULT_PORT for later tests, even when an assertion
            // fails.
            webServer.stop()
        }
    }

    /** The signed URL and the refusal (4xx) are DownloadJobTest's; a server error is a network error. */
    @Test
    fun aServerErrorOfTheTokenizationServiceIsANetworkError() {
        // Points the protection at /tokenize, which always answers 503 with the body "busy".
        val protection = ServerSideURITokenization(url("/tokenize"), "v9", "good", downloader)
        try {
            protection.protect("https://cdn.example/a.mp4")
            // Runs only when protect returns normally; AssertionError is not caught below, so the
            // test fails.
            throw AssertionError("a 5xx answer must raise NetworkErrorException")
        } catch (expected: NetworkErrorException) {
        }
    }
}
