/*
 * Runs the entitlement check against a local HTTP server that plays the back end and signs both
 * ways with HMAC-SHA1, and checks a heartbeat scheduling rule. The server verifies the request
 * signature, answers OK or KO with a signed body, and the test waits on the main looper for the
 * service's callback. Each call to check starts and stops its own server.
 */
package com.renrovo.divaandroidlib

import android.os.Looper
import com.renrovo.divaandroidlib.models.settings.SettingsEntitlementCheckModel
import com.renrovo.divaandroidlib.parsers.VideoDataParser
import com.renrovo.divaandroidlib.services.EntitlementService
import com.renrovo.divaandroidlib.services.providers.StringResolverProvider
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EntitlementServiceTest {

    private val secret = "s3cret"

    /**
     * Returns the HMAC-SHA1 as 40 uppercase hex digits, two per byte; for a Byte argument %02X
     * prints a negative value as its unsigned form, so every byte keeps exactly two digits.
     */
    private fun hmacHex(key: String, content: String): String {
        val mac = Mac.getInstance("HmacSHA1")
        mac.init(SecretKeySpec(key.toByteArray(), "HmacSHA1"))
        return mac.doFinal(content.toByteArray()).joinToString("") { "%02X".format(it) }
    }

    /**
     * responseSecret is the key the server signs its answer with, while the request is always
     * checked against the shared secret, so only the response signature varies between calls.
     */
    private fun check(responseSecret: String): Pair<EntitlementService.Error?, EntitlementService.Result?> {
        // Port 0 lets the system choose a free port, read back from server.address when the check
        // URL is built.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val req = JSONObject(exchange.requestBody.readBytes().toString(Charsets.UTF_8))
            val challenge = req.getString("Challenge")
            // The server rebuilds the signed string by joining these request fields in this fixed
            // order, reading a missing field as empty, with the challenge last; a client that
            // joins them differently gets KO.
            val signed = listOf("Type", "User", "VideoId", "VideoSource", "VideoKind", "AssetState", "PlayerType", "VideoSourceFormat",
                    "VideoSourceName", "DRMType", "AuthType", "ContentKeyData", "Other", "Challenge").joinToString("") { req.optString(it) }
            // The request key is the secret followed by the challenge, while the response key
            // below is the challenge followed by the response secret, so the two keys differ even
            // when the secrets match.
            val ok = req.getString("Signature") == hmacHex(secret + challenge, signed) && req.getString("Type") == "1"
            val resp = JSONObject().put("Response", if (ok) "OK" else "KO").put("ResponseCode", if (ok) 0 else 5).put("ContentUrl", "http://h/token.m3u8")
            // The response signature covers the Response text, the numeric code and the content
            // URL joined in that order, for example OK, then 0, then the URL.
            resp.put("Signature", hmacHex(challenge + responseSecret, resp.getString("Response") + resp.getInt("ResponseCode") + resp.getString("ContentUrl")))
            val body = resp.toString().toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            val service = EntitlementService(StringResolverProvider(RuntimeEnvironment.getApplication()))
            service.settings = SettingsEntitlementCheckModel(processingUrlCallPath = "http://127.0.0.1:${server.address.port}/check", secretTxt = secret)
            service.videoData = VideoDataParser("<video><videoId>42</videoId><assetState>1</assetState></video>").parse()
            service.user = "u1"
            var outcome: Pair<EntitlementService.Error?, EntitlementService.Result?>? = null
            service.check { error, result -> outcome = Pair(error, result) }
            val until = System.currentTimeMillis() + 30000
            // Polls for up to 30 s, idling the main looper so a result posted there is delivered;
            // on timeout outcome stays null and the !! below throws.
            while (outcome == null && System.currentTimeMillis() < until) {
                Thread.sleep(20)
                shadowOf(Looper.getMainLooper()).idle()
            }
            return outcome!!
        } finally {
            server.stop(0)
        }
    }

    /** A grant signed with the secret is OpenPlayerTest's; one signed with another is refused. */
    @Test
    fun aForgedResponseIsRefused() {
        val (error, result) = check("other")
        assertEquals(null, result)
        // Code 21 is neither of the codes the server can send (0 or 5), so the refusal comes from
        // the client's own check of the response.
        assertEquals(21, error!!.responseCode)
    }

    @Test
    fun aResumeWithoutAHeartbeatPathSchedulesNoHeartbeat() {
        val service = EntitlementService(StringResolverProvider(RuntimeEnvironment.getApplication()))
        service.settings = SettingsEntitlementCheckModel(processingUrlCallPath = "http://localhost/check", secretTxt = secret)
        // The settings name only a processing URL, so resuming must leave the heartbeat inactive,
        // and no server is needed.
        service.heartBeatResume()
        assertFalse(service.heartBeatActive)
    }
}
