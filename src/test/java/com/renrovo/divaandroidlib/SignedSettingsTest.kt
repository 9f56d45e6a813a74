package com.renrovo.divaandroidlib

import android.os.Looper
import com.renrovo.divaandroidlib.exceptions.DivaException
import com.renrovo.divaandroidlib.services.SettingsService
import com.renrovo.divaandroidlib.services.providers.StringResolverProvider
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SignedSettingsTest {

    private val key = "test-shared-key"
    private val hash = MessageDigest.getInstance("SHA-256").digest(key.toByteArray())

    private fun encrypt(plain: String): String {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(hash.copyOfRange(0, 16), "AES"), IvParameterSpec(hash.copyOfRange(16, 32)))
        return Base64.getEncoder().encodeToString(cipher.doFinal(plain.toByteArray()))
    }

    private fun sign(body: String): String {
        val mac = Mac.getInstance("HmacSHA1")
        mac.init(SecretKeySpec(hash.copyOfRange(0, 20), "HmacSHA1"))
        return body + "<!--DivaS:" + Base64.getEncoder().encodeToString(mac.doFinal(body.toByteArray())) + "-->"
    }

    private fun load(xml: String): Pair<SettingsService, DivaException?> {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val body = xml.toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            val service = SettingsService(StringResolverProvider(RuntimeEnvironment.getApplication()))
            var error: DivaException? = null
            service.settingsError.subscribe(this) { error = it }
            service.setSharedKey(key)
            service.loadFromUrl("http://127.0.0.1:${server.address.port}/settings.xml")
            val until = System.currentTimeMillis() + 30000
            while (error == null && service.settingData == null && System.currentTimeMillis() < until) {
                Thread.sleep(20)
                shadowOf(Looper.getMainLooper()).idle()
            }
            return Pair(service, error)
        } finally {
            server.stop(0)
        }
    }

    private val body = "<settings><behaviour><parameter name=\"spoilerMode\" value=\"ChapterNotSpoiled\"/></behaviour>" +
            "<!--DivaE:" + encrypt("<videodata><parameter name=\"videoDataPath\" value=\"http://h/vd/{V.ID}.xml\"/></videodata>") + "-->" +
            "</settings>"

    @Test
    fun signedSettingsWithEncryptedSectionLoad() {
        val (service, error) = load(sign(body))
        assertNull(error)
        assertEquals("http://h/vd/{V.ID}.xml", service.settingData!!.videoData!!.videoDataPath!!.value)
    }

    @Test
    fun tamperedSettingsGiveSignatureMismatch() {
        val (service, error) = load(sign(body).replace("ChapterNotSpoiled", "ChapterSpoiled"))
        assertEquals("Signature mismatch", error!!.message)
        assertNull(service.settingData)
    }
}
