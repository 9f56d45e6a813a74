/*
 * Ties each severity to its android.util.Log priority code and to lambdas that write a plain or
 * exception message at that priority.
 */
package com.melmetix.engagementsdk.utils

import android.util.Log

enum class LogLevel(
    val code: Int,
    val logger: (tag: String, msg: String) -> Int,
    val exceptionLogger: (tag: String, msg: String, exception: Throwable) -> Int
) {
    Verbose(Log.VERBOSE, { tag, msg -> Log.v(tag, msg) }, { tag, msg, e -> Log.v(tag, msg, e) }),
    Debug(Log.DEBUG, { tag, msg -> Log.d(tag, msg) }, { tag, msg, e -> Log.d(tag, msg, e) }),
    Info(Log.INFO, { tag, msg -> Log.i(tag, msg) }, { tag, msg, e -> Log.i(tag, msg, e) }),
    Warn(Log.WARN, { tag, msg -> Log.w(tag, msg) }, { tag, msg, e -> Log.w(tag, msg, e) }),
    Error(Log.ERROR, { tag, msg -> Log.e(tag, msg) }, { tag, msg, e -> Log.e(tag, msg, e) }),
    /**
     * Code 8 sits above Error's Log.ERROR (6); both lambdas write nothing and return 0.
     */
    None(8, { _, _ -> 0 }, { _, _, _ -> 0 })
}
