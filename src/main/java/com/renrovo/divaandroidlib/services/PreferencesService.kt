/*
 * Opens the private divapreferences shared preferences file for the other services and keeps an
 * access token in it.
 */
package com.renrovo.divaandroidlib.services

import android.content.Context
import android.content.SharedPreferences
import com.renrovo.divaandroidlib.events.Disposable

class PreferencesService(
        val context: Context
) : DivaService {

    override var disposables: List<Disposable> = listOf()

    val sharedPreferences: SharedPreferences = context.getSharedPreferences("divapreferences", Context.MODE_PRIVATE)

    override fun dispose() {
        super.dispose()
    }

    /**
     * Reads give empty when unset; writes use apply, which updates memory at once and saves to
     * disk asynchronously.
     */
    var melmeTixAccessToken: String
        get() = sharedPreferences.getString("melmeTixAccessToken", "") ?: ""
        set(value) {
            val editor = sharedPreferences.edit()
            editor.putString("melmeTixAccessToken", value)
            editor.apply()
        }

    companion object {
        val KEY = "divapreferences"
    }
}
