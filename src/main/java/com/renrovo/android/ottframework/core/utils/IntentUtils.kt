/*
 * Starts an activity only when some installed activity can handle the intent, and otherwise does
 * nothing.
 */
package com.renrovo.android.ottframework.core.utils

import android.app.Activity
import android.content.Intent

fun Activity.startActivitySafe(intent: Intent){
    if (intent.resolveActivity(packageManager) != null){
        startActivity(intent)
    }
}
