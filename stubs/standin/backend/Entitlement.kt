// Stand-in for the Kotlin player's entitlement service: answers its entitlement and heartbeat
// requests at /diva/entitlement, checking the request's signature and signing the answer with the
// secret of stubs/standin/backend/data/diva/entitlement.json (the one the player's settings name).
// A video listed under "refused" gets its refusal code and action; every other video is granted.
package standin.backend

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import com.google.gson.JsonObject
import com.google.gson.JsonParser

private val requestFields = listOf("Type", "User", "VideoId", "VideoSource", "VideoKind", "AssetState", "PlayerType",
        "VideoSourceFormat", "VideoSourceName", "DRMType", "AuthType", "ContentKeyData", "Other", "Challenge")
private val responseFields = listOf("Response", "ResponseCode", "Message", "Action", "ContentUrl", "HeartBeatTime",
        "ActionParameters", "AuthToken", "LicenseURL")

private fun hmacHex(key: String, content: String): String {
    val mac = Mac.getInstance("HmacSHA1").apply { init(SecretKeySpec(key.toByteArray(), "HmacSHA1")) }
    return mac.doFinal(content.toByteArray()).joinToString("") { "%02X".format(it) }
}

fun StandInBackend.serveEntitlement() {
    val store = JsonParser.parseString(document("diva/entitlement.json") ?: error("diva/entitlement.json missing")).asJsonObject
    val secret = store["secret"].asString
    val refused = store["refused"].asJsonObject
    fun JsonObject.text(key: String): String = get(key)?.takeIf { !it.isJsonNull }?.asString ?: ""
    handle("/diva/entitlement") { _, body ->
        val request = JsonParser.parseString(body).asJsonObject
        val challenge = request.text("Challenge")
        val valid = request.text("Signature") == hmacHex(secret + challenge, requestFields.joinToString("") { request.text(it) })
        val refusal = refused[request.text("VideoId")]?.asJsonObject
        val answer = linkedMapOf(
                "Response" to if (valid && refusal == null) "OK" else "KO",
                "ResponseCode" to if (!valid) "21" else refusal?.text("code") ?: "0",
                "Message" to if (!valid) "signature mismatch" else refusal?.text("message") ?: "",
                "Action" to if (!valid) "1" else refusal?.text("action") ?: "0",
                "ContentUrl" to "",
                "HeartBeatTime" to store.text("heartBeatSeconds"),
                "ActionParameters" to "",
                "AuthToken" to "",
                "LicenseURL" to "")
        answer["Signature"] = hmacHex(challenge + secret, responseFields.joinToString("") { answer[it] ?: "" })
        200 to JsonObject().apply { answer.forEach { (k, v) -> addProperty(k, v) } }.toString()
    }
}
