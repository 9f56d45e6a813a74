/*
 * Checks that the multicam service fetches the camera list for a play-by-play item from a
 * templated URL and keeps only cameras the player can show. A local server records the requested
 * path and answers with three videos that differ in projection and format, and the test waits on
 * the main looper for the callback.
 */
package com.renrovo.divaandroidlib

import android.os.Looper
import com.renrovo.divaandroidlib.models.VideoDataModel
import com.renrovo.divaandroidlib.models.settings.SettingsMulticamModel
import com.renrovo.divaandroidlib.services.MulticamService
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlayBodyPbpCom
import com.renrovo.divaandroidlib.services.providers.StringResolverProvider
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MulticamServiceTest {

    /**
     * Builds one video entry with a camera id, a 360 flag and a single source in the given format,
     * its URI derived from the id.
     */
    private fun video(id: String, camId: String, is360: Boolean, format: String) =
            "<video><videoId>$id</videoId><assetState>1</assetState><camId>$camId</camId><is360>$is360</is360>" +
            "<videoSources><videoSource format=\"$format\" name=\"$format\"><uri>http://h/$id</uri></videoSource></videoSources></video>"

    @Test
    fun loadsTheCameraListOfAPlayAndKeepsPlayableFlatCameras() {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        var asked = ""
        server.createContext("/") { exchange ->
            asked = exchange.requestURI.toString()
            // c1 is flat HLS, c2 is 360 HLS and c3 is flat WMV, so only c1 is both flat and in a
            // listed format.
            val body = ("<videos>" + video("c1", "cam1", false, "HLS") + video("c2", "cam2", true, "HLS") +
                    video("c3", "cam3", false, "WMV") + "</videos>").toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            val resolver = StringResolverProvider(RuntimeEnvironment.getApplication())
            // v.id is set on the resolver, not in the video XML, and it becomes the first part of
            // each camera title.
            resolver.addParam("v.id", "42")
            val service = MulticamService(resolver)
            // HLS is the only platform listed, and the two cam placeholders in the path are filled
            // from the play-by-play item.
            service.configure(SettingsMulticamModel("http://127.0.0.1:${server.address.port}/list/{cam.VideoRef}/{cam.VideoRefVersion}", false, false), listOf("HLS"))
            val pbp = PlayByPlayBodyPbpCom("A", "Birdie", 0, "", "T", "", 0, "R7", "2", null, null)

            var result: List<VideoDataModel>? = null
            service.load(pbp) { result = it }
            val until = System.currentTimeMillis() + 30000
            while (result == null && System.currentTimeMillis() < until) {
                Thread.sleep(20)
                shadowOf(Looper.getMainLooper()).idle()
            }

            // The item's R7 and 2 replace the two placeholders in order, giving the path
            // /list/R7/2.
            assertEquals("/list/R7/2", asked)
            // The title joins v.id, the item's text and the camera id with a spaced dash, giving
            // 42 - Birdie - cam1.
            assertEquals(listOf("42 - Birdie - cam1"), result!!.map { it.title })
        } finally {
            server.stop(0)
        }
    }
}
