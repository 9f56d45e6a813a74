/*
 * Reads Gson elements without null checks at the call site: a missing or JSON null element gives
 * false or null, and any other element goes through Gson's own accessors, which can still throw.
 */
package com.renrovo.android.ottframework.core.utils

import com.google.gson.JsonElement

val JsonElement?.safeBoolean: Boolean
    get() {
        return if (this != null && !this.isJsonNull) {
            this.asBoolean
        } else {
            false
        }
    }


val JsonElement?.safeInt: Int?
    get() {
        return if (this != null && !this.isJsonNull) {
            this.asInt
        } else {
            null
        }
    }

val JsonElement?.safeString: String?
    get() {
        return if (this != null && !this.isJsonNull) {
            this.asString
        } else {
            null
        }
    }
