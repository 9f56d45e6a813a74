/*
 * Parses one shop message from JSON into a ShopData, or returns null when it can't be used.
 * parseHead checks the envelope and hands back its fields along with the Body object. parse then
 * reads the body, whose text fields default to empty strings when absent.
 */
package com.renrovo.divaandroidlib.services.PushEngine

import com.renrovo.divaandroidlib.events.Tuple5
import com.renrovo.divaandroidlib.utils.TimeAbsolute
import com.renrovo.divaandroidlib.utils.DurationParser

import java.util.Date

import org.json.JSONObject

data class ShopData (
    val id: String,
    val timeCode: Date,
    val type: String,
    val refBody: String,
    val expireDate: Date?,
    val displayDuration: Long,
    val extId: String?,
    val title: String,
    val description: String,
    val imageUrl: String,
    val actionIcon: String,
    val actionText: String,
    val actionType: ActionType,
    val actionUrl: String,
    val template: String,
    val position: String
) {
    companion object {
        private fun parseHead(json: JSONObject): Tuple5<String, Date, String, String, JSONObject>? {
            // optString returns an empty string for a missing key, so a missing or empty Id
            // rejects the message. An unparseable TimeCode, a Type other than "shop" in any case,
            // or a missing Body also rejects it.
            val id: String = json.optString("Id").takeIf { it.isNotEmpty() } ?: return null
            val timeCode: Date = TimeAbsolute.parseUTCString(json.optString("TimeCode"), null) ?: return null
            // Type keeps its casing as sent, for example "Shop".
            val type: String = json.optString("Type").takeIf { it.equals("shop", true) } ?: return null
            val refBody: String = json.optString("RefBody")
            val body: JSONObject = json.optJSONObject("Body") ?: return null

            return Tuple5(id, timeCode, type, refBody, body)
        }

        fun parse(json: JSONObject): ShopData? {
            val (id, timeCode, type, refBody, body) = parseHead(json) ?: return null

            val actionType: ActionType = ActionType.parse(body.optString("actionType"))
            val extId: String? = body.optString("extId").takeIf { it.isNotEmpty() }

            // a companion action cannot be shown without an extId
            if (actionType == ActionType.companion && extId == null) {
                return null
            }
            // A null result leaves expireDate null rather than rejecting the message.
            val expireDate: Date? = TimeAbsolute.parseUTCString(body.optString("expireDate"), null)
            // Unlike the opt reads, getString throws JSONException when displayDuration is
            // missing; a null result from parseMillis becomes Long.MAX_VALUE.
            val displayDuration: Long = DurationParser.parseMillis(body.getString("displayDuration"), false, 1) ?: Long.MAX_VALUE
            val title: String = body.optString("title")
            val description: String = body.optString("description")
            val imageUrl: String = body.optString("imageUrl")
            val actionIcon: String = body.optString("actionIcon")
            val actionText: String = body.optString("actionText")
            val actionUrl: String = body.optString("actionUrl")
            val template: String = body.optString("template")
            val position: String = body.optString("position")

            return ShopData(id, timeCode, type, refBody, expireDate, displayDuration,
                    extId, title, description, imageUrl, actionIcon, actionText, actionType,
                    actionUrl, template, position)
        }
    }
}
