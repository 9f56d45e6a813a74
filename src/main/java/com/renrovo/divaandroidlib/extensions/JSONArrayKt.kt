/*
 * Copies a JSONArray into a Kotlin list in index order, turning JSONObject.NULL entries into
 * Kotlin null.
 */
package com.renrovo.divaandroidlib.extensions

import org.json.JSONArray
import org.json.JSONObject

fun JSONArray.asList() : List<Any?> {
    val list = mutableListOf<Any?>()
    for (i in 0 until length())
    {
        val value = get(i)
        // Only the NULL sentinel is replaced; nested arrays and objects stay as org.json types.
        val refinedValue = if (value == JSONObject.NULL) null else value

        list += refinedValue
    }

    return list
}

fun <T> JSONArray.asListT() : List<T?> {
    val list = mutableListOf<T?>()
    for (i in 0 until length())
    {
        val value = get(i)
        @Suppress("UNCHECKED_CAST")
        val refinedValue = if (value == JSONObject.NULL) null else value as? T

        list += refinedValue
    }

    return list
}
