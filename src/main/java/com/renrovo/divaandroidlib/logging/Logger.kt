package com.renrovo.divaandroidlib.logging

import android.util.Log

/**
 * The library's log: debug lines and errors (with their stack trace) under one tag.
 */
object Logger {
    private const val TAG = "DivaAndroidLib"

    @JvmStatic
    fun debug(message: Any?) {
        Log.d(TAG, message.toString())
    }

    @JvmStatic
    fun error(message: Any?) {
        if (message is Throwable) Log.e(TAG, message.message ?: message.toString(), message)
        else Log.e(TAG, message.toString())
    }
}
