/*
 * Keeps a message's raw header and modules JSON objects as Gson set them, and derives every other
 * value from them on demand, so each getter walks the JSON again on every call. Header fields come
 * straight from header, while text and links come from modules.message. valid requires both text
 * and title to be non-blank.
 */
package com.renrovo.android.pgatour.core.api.responses

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

class TimedMessage {
    @SerializedName("header")
    var originalHeader: JsonObject? = null
        private set

    @SerializedName("modules")
    var originalModules: JsonObject? = null
        private set

    data class MessageLink(
        val placeholder: String,
        val text: String,
        val url: String
    )

    val id: String?
        get() =
            this.originalHeader?.get("id")?.asString

    val title: String?
        get() =
            this.originalHeader?.get("title")?.asString

    val lastUpdate: String?
        get() =
            this.originalHeader?.get("lastUpdate")?.asString

    val version: String?
        get() =
            this.originalHeader?.get("version")?.asString

    val text: String?
        get() =
            this.originalModules?.get("message")?.asJsonObject?.get("text")?.asString

    val links: List<MessageLink>
        get() {
            val links = ArrayList<MessageLink>()

            // A missing message or links member yields an empty list, but a links value that is
            // not an array makes asJsonArray throw.
            val linksJsonArray = this.originalModules?.get("message")?.asJsonObject?.get("links")?.asJsonArray ?: return links

            for (linkJsonElement in linksJsonArray) {
                val linkJsonObject = linkJsonElement?.asJsonObject
                if (linkJsonObject != null) {
                    // Each link object needs placeholder, text and url; if one is absent, get
                    // returns null and the non-null asString call fails.
                    links.add(MessageLink(
                            linkJsonObject.get("placeholder").asString,
                            linkJsonObject.get("text").asString,
                            linkJsonObject.get("url").asString))
                }
            }

            return links
        }

    val valid: Boolean
        get() {
            return !text.isNullOrBlank() && !title.isNullOrBlank()
        }

    override fun toString(): String {
        return "TimedMessage(originalHeader=${this.originalHeader}, originalModules=${this.originalModules})"
    }
}
