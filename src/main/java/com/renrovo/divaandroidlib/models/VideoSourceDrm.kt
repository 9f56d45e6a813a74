package com.renrovo.divaandroidlib.models

/** A DRM of a video source: its type (widevine, aes), the auth type, content key data and licence URL. */
class VideoSourceDrm(val type: String, authCookieName: String, authCookieData: String, providerDataUrl: String) {
    val authType: String = authCookieName
    val contentKeyData: String = authCookieData
    val licenseUrl: String = providerDataUrl
}
