// Stand-in for the backend's video services that downloads use: the soft entitlement check and the
// URL tokenisation service. Which videos are free and which need an active subscription comes from
// stubs/standin/backend/data/downloads/videos.json; the video data, playlists, segments and files
// themselves are plain documents of the data folder (data/downloads/).
package standin.backend

import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/** A signed-in user's UID from the request's token ([signedIn]) and whether that user holds an active subscription ([subscribed]). */
fun StandInBackend.serveVideos(signedIn: (HttpExchange) -> String?, subscribed: (String) -> Boolean) {
    val videos = JsonParser.parseString(document("downloads/videos.json") ?: error("downloads/videos.json missing")).asJsonObject
    val free = videos["free"].asJsonArray.map { it.asString }
    val paid = videos["subscription"].asJsonArray.map { it.asString }
    fun entitled(uid: String?, videoId: String) = videoId in free || (videoId in paid && uid != null && subscribed(uid))

    // GET ?videoId=: 200 when the user may watch the video, 403 with the subscription code when not.
    handle("/account/softentitlement") { exchange, _ ->
        val videoId = exchange.requestURI.rawQuery.orEmpty().split('&').firstOrNull { it.startsWith("videoId=") }?.substringAfter('=')
        when {
            videoId == null || (videoId !in free && videoId !in paid) -> 404 to "{\"code\":\"UR_20001\"}"
            entitled(signedIn(exchange), videoId) -> 200 to ""
            else -> 403 to "{\"code\":\"UR_20002\"}"
        }
    }
    // POST {"videoUrl", "videoId"} with "Authorization: bearer <token>": the URL with an expiring signed token, as a JSON string.
    handle("/account/tokenization") { exchange, body ->
        val request = JsonParser.parseString(body.ifBlank { "{}" }).asJsonObject
        val uid = signedIn(exchange)
        val url = request["videoUrl"]?.asString
        val videoId = request["videoId"]?.asString.orEmpty()
        when {
            uid == null -> 401 to "{\"error\":\"invalid_token\"}"
            url == null || !entitled(uid, videoId) -> 403 to "{\"error\":\"not_entitled\"}"
            else -> {
                val expiry = System.currentTimeMillis() / 1000 + 3600
                val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(TOKEN_KEY.toByteArray(), "HmacSHA256")) }
                val hmac = mac.doFinal("$url~$expiry".toByteArray()).joinToString("") { "%02x".format(it) }
                200 to "\"$url${if ('?' in url) '&' else '?'}hdnts=exp=$expiry~hmac=$hmac\""
            }
        }
    }
}

private const val TOKEN_KEY = "stand-in tokenisation key"
