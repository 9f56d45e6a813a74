/*
 * Stores string values by key in preferences behind an in-memory cache that reads fill on first
 * access and that writes and removals update after the store.
 */
package com.renrovo.android.ottframework.core.settings

import android.content.Context
import android.content.SharedPreferences
import devliving.online.securedpreferencestore.SecuredPreferenceStore
import java.util.concurrent.ConcurrentHashMap

class SecuredStorage(context: Context) {
    // Falls back to plain private preferences when the secured store cannot be opened.
    private val store = runCatching { SecuredPreferenceStore.getSharedInstance() }.getOrElse {
        context.getSharedPreferences("fallback_prefs", Context.MODE_PRIVATE)
    }
    private val cache = ConcurrentHashMap<String, String>()

    /**
     * Edits are saved with apply, which writes asynchronously.
     */
    private inline fun SharedPreferences.write(block: SharedPreferences.Editor.() -> Unit) =
        edit().apply(block).apply()

    operator fun get(key: String): String {
        return cache.getOrPut(key) {
            // A missing key yields an empty string, which is cached too.
            store.getString(key, "")!!
        }
    }

    fun remove(key: String) { store.write { remove(key) }; cache.remove(key) }

    operator fun set(key: String, value: String) { store.write { putString(key, value) }; cache[key] = value }
}
