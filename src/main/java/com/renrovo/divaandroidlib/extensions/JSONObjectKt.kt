package com.renrovo.divaandroidlib.extensions

import org.json.JSONObject

/**
 * Returns the string value for the specified name; it throws an exception if it is missing or zero-length
 */
fun JSONObject.getStringMandatory(name: String): String {
    // A missing key also gives an empty string, so one check rejects both missing and empty
    // values.
    val result = optString(name) ?: ""
    if (result.isEmpty()) {
        throw Exception("$name is mandatory")
    }

    return result
}
