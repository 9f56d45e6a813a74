/*
 * Reads the "code" field of a JSON error body as a string, or returns null if the body is null,
 * lacks that field or cannot be read.
 */
package com.renrovo.android.ottframework.core.api.rxjava.repository

import com.google.gson.Gson
import com.google.gson.JsonObject

class EntitlementErrorParser(private val gson: Gson) {
    fun parse(body: String?): String? {
        return try {
            body
                ?.let { gson.fromJson(it, JsonObject::class.java) }
                ?.get("code")
                ?.asString

        } catch (ex: Exception) {
            null
        }
    }

}
