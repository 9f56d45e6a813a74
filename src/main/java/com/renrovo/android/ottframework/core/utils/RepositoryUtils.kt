package com.renrovo.android.ottframework.core.utils

import io.reactivex.Completable
import io.reactivex.Single

import okhttp3.HttpUrl

/**
 * Runs [block] with the parsed url, or fails with a RuntimeException when the url can't be parsed.
 */
fun safeRequestCompletable(url: String?, block: (url: HttpUrl) -> Completable): Completable {
    // A null or unparseable url yields an error stream, and block is never called.
    val httpUrl = parseUrl(url)

    return if (httpUrl != null) {
        block(httpUrl)
    } else {
        Completable.error(RuntimeException())
    }
}

fun <T> safeRequestSingle(url: String?, block: (url: HttpUrl) -> Single<T>): Single<T> {
    val httpUrl = parseUrl(url)

    return if (httpUrl != null) {
        block(httpUrl)
    } else {
        Single.error(RuntimeException())
    }
}

/**
 * HttpUrl.parse returns null for anything but a well-formed http or https url.
 */
fun parseUrl(url: String?): HttpUrl? {
    return url?.let(HttpUrl::parse)
}
