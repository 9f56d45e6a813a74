/*
 * Turns one push engine JSON item into a PlayByPlay and picks the body class from the item's Type.
 * Id and TimeCode are required: a missing key or an unreadable time code throws JSONException,
 * which parseSafe turns into null. Each body field is read with an opt call, so a missing one
 * becomes an empty string, 0, or the defaults chosen below, and a missing Body is read as an empty
 * object.
 */
package com.renrovo.divaandroidlib.services.PushEngine

import com.renrovo.divaandroidlib.utils.TimeAbsolute
import com.renrovo.divaandroidlib.utils.DurationParser
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Reads a push engine item: {"Id", "TimeCode" (UTC), "Type", "RefBody", "Body": {...}}. The body's
 * keys depend on the type (see the PlayByPlayBody* classes).
 */
object PlayByPlayParser {

    @Throws(JSONException::class)
    fun parse(json: JSONObject): PlayByPlay {
        val id = json.getString("Id")
        val timeCode = TimeAbsolute.parseUTCString(json.getString("TimeCode"), null)
                ?: throw JSONException("TimeCode: " + json.optString("TimeCode"))
        // optString gives "" for a missing Type, which maps to UNKNOWN, as does any unlisted name.
        val type = PlayByPlayItemType.fromString(json.optString("Type"))
        val body = json.optJSONObject("Body") ?: JSONObject()
        val parsedBody: Any? = when (type) {
            // An empty seekOffset is passed as null, and a null result from DurationParser gives
            // an offset of 0.
            PlayByPlayItemType.PBP, PlayByPlayItemType.COM -> PlayByPlayBodyPbpCom(
                    body.optString("opponent"),
                    body.optString("text"),
                    DurationParser.parseMillis(body.optString("seekOffset").takeIf { it.isNotEmpty() }, true, 1) ?: 0L,
                    body.optString("gameTime"),
                    body.optString("mode"),
                    body.optString("type"),
                    body.optInt("importance"),
                    body.optString("videoRef").takeIf { it.isNotEmpty() },
                    body.optString("videoRefVersion").takeIf { it.isNotEmpty() },
                    strings(body.optJSONArray("videoRefPlatforms")),
                    strings(body.optJSONArray("video360Platforms")))
            PlayByPlayItemType.CHP -> PlayByPlayBodyChp(body.optString("title"))
            PlayByPlayItemType.SRM -> PlayByPlayBodySrm(body.optString("scoreA"), body.optString("scoreB"),
                    body.optString("opponentShortNameA"), body.optString("opponentShortNameB"))
            // A missing validity becomes Long.MAX_VALUE, so the alert has no practical time limit;
            // a missing seekTime gives 0.
            PlayByPlayItemType.ALERT -> PlayByPlayBodyAlert(
                    body.optString("type"),
                    body.optString("text"),
                    body.optString("detail"),
                    body.optString("gameTime"),
                    DurationParser.parseMillis(body.optString("seekTime").takeIf { it.isNotEmpty() }, false, 1) ?: 0L,
                    body.optString("videoId"),
                    body.optString("eventId"),
                    DurationParser.parseMillis(body.optString("validity").takeIf { it.isNotEmpty() }, false, 1) ?: Long.MAX_VALUE)
            PlayByPlayItemType.UNKNOWN -> null
        }
        // RefBody is optional and is "" when absent.
        return PlayByPlay(id, timeCode, type, json.optString("RefBody"), parsedBody)
    }

    /** Like parse, but null for an item that cannot be read. */
    fun parseSafe(json: JSONObject): PlayByPlay? = try {
        parse(json)
    } catch (e: JSONException) {
        null
    }

    /**
     * A missing array gives an empty list; getString can throw JSONException, which leaves parse
     * and makes parseSafe return null.
     */
    private fun strings(array: JSONArray?): List<String> =
            if (array == null) emptyList() else (0 until array.length()).map { array.getString(it) }
}
