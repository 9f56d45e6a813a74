package com.renrovo.divaandroidlib.services.providers.Tokenization.akamai.v2

import java.net.URLEncoder
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Akamai token authentication 2.0: appends "parameter=[ip=IP~]st=START~exp=END~acl=ACL~hmac=HMAC"
 * to the URL, HMAC being the hex HMAC-SHA256 of the fields before it, keyed with the hex key.
 */
object D3AkamaiTokenGenerator {
    fun generateToken(url: String, queryStringParameter: String, config: D3AkamaiTokenConfig): String {
        val acl = if (config.earlyURLEncoding) URLEncoder.encode(config.acl, "UTF-8") else config.acl
        val ip = if (config.IP.isEmpty()) "" else "ip=${config.IP}~"
        val fields = "${ip}st=${config.startTime}~exp=${config.startTime + config.window}~acl=$acl"
        val mac = Mac.getInstance("HmacSHA256")
        // A key that is not hex throws, and the caller keeps the URL untokenized.
        val key = ByteArray(config.key.length / 2) { config.key.substring(2 * it, 2 * it + 2).toInt(16).toByte() }
        mac.init(SecretKeySpec(key, "HmacSHA256"))
        val hmac = mac.doFinal(fields.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
        return url + (if (url.contains('?')) "&" else "?") + "$queryStringParameter=$fields~hmac=$hmac"
    }
}
