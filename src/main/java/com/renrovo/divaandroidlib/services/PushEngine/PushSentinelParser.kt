/*
 * Builds a PushSentinel from a JSON object's p, s and g fields; if any of them is missing, a
 * JSONException reaches the caller.
 */
package com.renrovo.divaandroidlib.services.PushEngine

import org.json.JSONException
import org.json.JSONObject

object PushSentinelParser {
    @Throws(JSONException::class)
    fun parse(json: JSONObject): PushSentinel {
        val p = json.getInt("p")
        val s = json.getInt("s")
        val g = json.getString("g")

        return PushSentinel(p, s, g)
    }
}
