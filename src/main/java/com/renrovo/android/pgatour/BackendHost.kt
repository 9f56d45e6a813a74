package com.renrovo.android.pgatour

import java.net.URI

/** The setting (system property) that points the app's fixed `.example` backend hosts at another server, e.g. "http://127.0.0.1:8099". */
const val BACKEND_HOST_SETTING = "pgatour.backend"

/**
 * The URL with its scheme and host replaced by the [BACKEND_HOST_SETTING] server when that is set
 * and the URL names a `.example` host; otherwise the URL as given.
 */
fun backendUrl(url: String): String {
    val backend = System.getProperty(BACKEND_HOST_SETTING) ?: return url
    val uri = URI(url)
    if (uri.host?.endsWith(".example") != true) return url
    return backend.trimEnd('/') + uri.rawPath + (uri.rawQuery?.let { "?$it" } ?: "")
}
