/*
 * Builds a PushConfig from JSON, filling missing fields with defaults: cache false, root empty,
 * split pattern "2-2". The timeouts and paths objects are copied key by key into maps, and scopes
 * is always passed as an empty map.
 */
package com.renrovo.divaandroidlib.services.PushEngine

import org.json.JSONObject

/**
 * parser for [PushConfig]
 */
object PushConfigParser {
    fun parse(
        json: JSONObject
    ): PushConfig {
        val cache = json.optBoolean("cache", false)
        val root = json.optString("root", "")
        val scopeSplitPattern = json.optString("scopeSplitPattern", "2-2")
        val scopes = mapOf<String,String>()

        val timeouts = mutableMapOf<String, Int>()
        json.optJSONObject("timeouts")?.let { timeoutsObject ->
            timeoutsObject.keys().forEach {
                // optInt yields 0 when the value is missing or not numeric, so such entries get a
                // 0 ms timeout.
                val value = timeoutsObject.optInt(it)

                timeouts[it] = value
            }
        }

        val paths = mutableMapOf<String, String>()
        json.optJSONObject("paths")?.let { pathsObject ->
            pathsObject.keys().forEach {
                pathsObject.optString(it)?.let { curPathToSet ->
                    paths[it] = curPathToSet
                }
            }
        }

        return PushConfig(cache, root, scopeSplitPattern, scopes, timeouts, paths)
    }
}
