/*
 * Holds one chat message and turns it into a JSON report payload.
 */
package com.melmetix.engagementsdk.chat

import org.json.JSONObject
import java.util.UUID

/**
 * Without an explicit id, each instance gets a fresh random UUID string.
 */
data class ChatMessage(
    var channel: String,
    var message: String,
    val senderId: String,
    val senderDisplayName: String,
    var id: String = UUID.randomUUID().toString(),
    val timeStamp: String = "",
    var isFromMe: Boolean = false
) {

    // Values are quoted and escaped so user text cannot break the JSON
    fun toReportMessageJson(): String {
        // Keys are snake_case, with senderId sent as user_id and senderDisplayName as nickname.
        return """{
                    "channel": ${JSONObject.quote(channel)},
                    "user_id": ${JSONObject.quote(senderId)},
                    "nickname": ${JSONObject.quote(senderDisplayName)},
                    "message_id": ${JSONObject.quote(id)},
                    "message": ${JSONObject.quote(message)}
                }""".trimIndent()
    }
}
