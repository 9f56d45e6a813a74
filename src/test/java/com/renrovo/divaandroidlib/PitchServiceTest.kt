/*
 * Checks that pitch data is loaded from JSON into cameras and images, and that the shared HTTP
 * helper picks up an SSL socket factory set after it was first built. The load test serves a fixed
 * body from a local server and waits on the main looper for the data-change event; the SSL test
 * reads the helper's client by reflection.
 */
package com.renrovo.divaandroidlib

import android.os.Looper
import com.renrovo.divaandroidlib.models.PitchViewModel
import com.renrovo.divaandroidlib.models.settings.SettingsMulticamModel
import com.renrovo.divaandroidlib.services.PitchService
import com.renrovo.divaandroidlib.services.providers.StringResolverProvider
import com.renrovo.divaandroidlib.web.Http
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.security.KeyStore
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PitchServiceTest {

    @Test
    fun loadsThePitchCamerasAsJson() {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // The body has one MOBILE asset whose images include bg, one complete camera cam1, and a
        // camera named broken that has only an id.
        server.createContext("/") { exchange ->
            val body = ("{\"AssetsList\":{\"Assets\":[{\"Target\":\"MOBILE\",\"Images\":{\"bg\":\"http://h/bg.png\"}}]}," +
                    "\"Cameras\":[{\"Id\":\"cam1\",\"Name\":\"Tee\",\"Description\":\"\",\"NormalX\":0.5,\"NormalY\":0.25," +
                    "\"RotationDeg\":90,\"AssetKey\":\"bg\"},{\"Id\":\"broken\"}]}").toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            val service = PitchService(StringResolverProvider(RuntimeEnvironment.getApplication()))
            // Only the fourth argument, the pitch URL, carries a value; the multicam URL is left
            // empty.
            service.receiveSettings(SettingsMulticamModel("", false, false, "http://127.0.0.1:${server.address.port}/pitch"))
            var data: PitchViewModel? = null
            service.dataChange.subscribe(this) { data = it }
            service.load()
            val until = System.currentTimeMillis() + 30000
            while (data == null && System.currentTimeMillis() < until) {
                Thread.sleep(20)
                shadowOf(Looper.getMainLooper()).idle()
            }
            // The camera that has only an id is dropped without failing the whole load, so just
            // cam1 remains.
            assertEquals(listOf("cam1"), data!!.cameras.map { it.id })
            // The image map comes from the asset's Images object, keyed by image name.
            assertEquals("http://h/bg.png", data!!.images["bg"])
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun getsUseTheSslFactorySetLater() {
        // A trust manager from the default algorithm, initialised with a null key store, uses the
        // platform's default trust anchors.
        val trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
                .apply { init(null as KeyStore?) }.trustManagers[0] as X509TrustManager
        val factory = SSLContext.getInstance("TLS").apply { init(null, arrayOf(trust), null) }.socketFactory
        Http.setSslSocketFactory(factory, trust)
        try {
            // The client sits in a private static field of Http, read by reflection; get(null)
            // works only because the field is static.
            val field = Http::class.java.getDeclaredField("unsafeClient").apply { isAccessible = true }
            assertSame(factory, (field.get(null) as OkHttpClient).sslSocketFactory())
        } finally {
            // Runs even when the assertion fails, handing nulls back to the helper once the test
            // ends.
            Http.setSslSocketFactory(null, null)
        }
    }
}
