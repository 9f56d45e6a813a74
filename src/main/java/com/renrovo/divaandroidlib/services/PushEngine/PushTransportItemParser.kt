package com.renrovo.divaandroidlib.services.PushEngine

import org.json.JSONException
import org.json.JSONObject

/** One entry of a collection file's "c" array: the item itself is under "i". */
class PushTransportItem(val i: JSONObject)

object PushTransportItemParser {
    @Throws(JSONException::class)
    fun parse(json: JSONObject): PushTransportItem = PushTransportItem(json.getJSONObject("i"))
}
