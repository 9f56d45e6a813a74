package com.renrovo.divaandroidlib.services.providers.Tokenization.akamai.v2

/**
 * The fields of an Akamai v2 token: client IP (empty for none), start time in epoch seconds, window
 * in seconds, the hex shared key and the ACL (URL-encoded before signing when earlyURLEncoding).
 */
class D3AkamaiTokenConfig {
    var IP: String = ""
    var startTime: Long = 0L
    var window: Int = 0
    var key: String = ""
    var earlyURLEncoding: Boolean = false
    var acl: String = "/*"
}
