/*
 * Builds a DataOverlay from a JSON object with Id, TimeCode and TrackID fields, and returns null
 * instead of throwing on bad input.
 */
package com.renrovo.divaandroidlib.services.PushEngine

import com.renrovo.divaandroidlib.utils.TimeAbsolute
import kotlin.jvm.JvmStatic
import org.json.JSONObject

class DataOverlayParser {
    companion object {
        @JvmStatic
        fun parse(json: JSONObject): DataOverlay? {
            try {
                val id = json.getString("Id")
                val timeCodeString = json.getString("TimeCode")
                // An unparsable time code returns null directly, while a missing key throws from
                // getString and ends in the catch.
                val timeCode = TimeAbsolute.parseUTCString(timeCodeString, null) ?: return null
                val trackId = json.getString("TrackID")
                return DataOverlay(id, timeCode, trackId)
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }
    }
}
