package com.renrovo.android.ottframework.core.api.cachecontrol

import okhttp3.Headers
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 *  Reads the max-age of the Cache-Control header of OkHttp headers.
 */
class CacheControl {

    companion object {

        private const val CACHE_HEADER = "Cache-Control"
        private val CACHE_PATTERN = Pattern.compile("(\\w+,\\s)?max-age=(\\d+)\\.*")
    }

    /**
     * A null or non-matching header gives 0. "public, max-age=300" gives 300, and a bare
     * "max-age=300" also gives 300, since the directive before it is optional.
     */
    private fun parseHeader(cacheHeader: String?): Int {
        if (cacheHeader == null) {
            return 0
        }

        val matcher: Matcher = CACHE_PATTERN.matcher(cacheHeader)
        return if (matcher.find()) {
            matcher.group(2).toIntOrNull() ?: 0
        } else {
            0
        }
    }

    fun getCacheSeconds(headers: Headers?): Int = parseHeader(headers?.get(CACHE_HEADER))
}
