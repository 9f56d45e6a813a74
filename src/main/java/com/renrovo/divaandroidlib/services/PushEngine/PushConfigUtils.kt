/*
 * Builds request URLs for push data. computeUrl takes the host and base path from config.root, or
 * from the configuration URL when root is not an absolute URL. It then joins the subject's path,
 * the lowercase path type, the scope cut into segments and a file name, using the other methods
 * for each step.
 */
package com.renrovo.divaandroidlib.services.PushEngine

import com.renrovo.divaandroidlib.Commons

import java.net.URL
import java.util.Date

object PushConfigUtils {

    fun computeUrl(subject: String, scopeName: String, pathType: PathType, config: PushConfig, configurationUrl: String, g: String): String {
        var host = host(config.root)
        var path = path(config.root)

        if (host == null) {
            host = host(configurationUrl)
            path = if (config.root.startsWith("/")) config.root else join(dirname(path(configurationUrl)), config.root)
        }

        val schemaPath = Commons.Maps.getStringCaseInsensitive(subject, config.paths)

        val sufix = pathType.toString().toLowerCase()

        // Only FULL URLs, and only with caching off, get the current epoch millis as an extra
        // parameter, so each such request differs.
        val cache = if (!config.cache && pathType == PathType.FULL) "ign=" + Date().time else ""

        val scopeSegments = scopeSplit(scopeName, config.scopeSplitPattern).joinToString("/")

        return "${host}/" + when (pathType) {
            // For example, subject "abc" gives the file "abc_Full.json?v=<g>", plus the ign
            // parameter when caching is off; sentinel URLs carry no v parameter.
            PushConfigUtils.PathType.FULL -> join(path, schemaPath, sufix, scopeSegments, "${subject}_${sufix.capitalize()}.json${params("v=$g", cache)}")
            PushConfigUtils.PathType.SENTINEL -> join(path, schemaPath, sufix, scopeSegments, "${subject}_${sufix.capitalize()}.json${params(cache)}")
        }
    }

    fun dirname(path: String?): String? {
        if (path == null) return null

        // Drops the last segment, so "/a/b/c.json" gives "/a/b".
        return path.split("/").dropLast(1).joinToString("/")
    }

    fun host(configUrl: String): String? {
        try {
            val url = URL(configUrl)
            val port = if (url.port != -1) ":" + url.port else ""
            return "${url.protocol}://${url.host}${port}"
        } catch (e: Exception) {
            return null
        }
    }

    fun join(vararg items: String?): String {
        // Splitting and dropping empty pieces removes doubled, leading and trailing slashes, so
        // ("/a/", "b") gives "a/b".
        return items.filterNotNull()
                .map { it.split("/") }
                .flatten()
                .filter { it.isNotEmpty() }
                .joinToString("/")
    }

    fun params(vararg params: String): String {
        val actual = params.filter { it.isNotEmpty() }
        if (actual.count() == 0) {
            return ""
        } else {
            return "?" + actual.joinToString("&")
        }
    }

    fun path(configUrl: String): String? {
        try {
            return URL(configUrl).path
        } catch (e: Exception) {
            return null
        }
    }

    fun scopeSplit(scope: String, pattern: String): List<String> {
        var workScope = scope
        val widths = pattern.split("-").mapNotNull({ it.toIntOrNull() })

        // Each width cuts that many leading characters, or whatever is left. Scope "abcdefg" with
        // pattern "2-3" gives "ab", "cde", then the rest "fg"; non-numeric pattern parts are
        // ignored.
        val cut = widths.mapNotNull({
            val actualW = Math.min(it, workScope.length)
            val section = workScope.substring(0, actualW)
            workScope = workScope.substringAfter(section)
            section
        })

        return (cut + workScope).filter { it.isNotEmpty() }
    }

    enum class PathType {
        FULL, SENTINEL
    }
}
