/*
 * Saves and restores an activity's requested orientation through one stack shared by all
 * activities.
 */
package com.renrovo.divaandroidlib.utils

import android.app.Activity
import com.renrovo.divaandroidlib.logging.Logger

object OrientationLocker {

    var orientationStack = emptyList<Int>()

    fun lock(activity: Activity, orientation: Int) {
        orientationStack += activity.requestedOrientation
        activity.requestedOrientation = orientation
        Logger.debug(orientation)
    }

    /**
     * Pops the most recent saved value, so nested locks unwind in reverse order. With an empty
     * stack nothing changes.
     */
    fun restore(activity: Activity) {
        orientationStack.lastOrNull()?.let { orientation ->
            activity.requestedOrientation = orientation
            orientationStack = orientationStack.subList(0, orientationStack.size - 1)
            Logger.debug(activity.requestedOrientation)
        }
    }
}
