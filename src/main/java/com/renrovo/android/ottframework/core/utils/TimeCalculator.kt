/*
 * Splits the span between two dates into whole days, hours, minutes and seconds. It returns null
 * when either date is missing or when the later date does not come strictly after the earlier one.
 */
package com.renrovo.android.ottframework.core.utils

import java.util.Date

object TimeCalculator {
    const val DAY = 86400000
    const val HOUR = 3600000
    const val MINUTE = 60000
    const val SECOND = 1000

    @JvmStatic
    fun timeDifference(before: Date?, after: Date?): TimeDifference? {
        if (before == null || after == null) {
            return null
        }

        val diffMillis = (after.time - before.time)
        if (diffMillis <= 0) {
            return null
        }

        // For 90061500 ms: 1 day leaves 3661500, which gives 1 hour and leaves 61500, which gives
        // 1 minute and leaves 1500, which gives 1 second. The remaining 500 ms are dropped.
        val days = diffMillis / DAY
        val leftMillis = diffMillis - (days * DAY)

        val hours = leftMillis / HOUR
        val minutesMillis = leftMillis - (hours * HOUR)

        val minutes = minutesMillis / MINUTE
        val secondsMillis = (minutesMillis - (minutes * MINUTE))

        val seconds = secondsMillis / SECOND

        return TimeDifference(
                days = days.toInt(),
                hours = hours.toInt(),
                minutes = minutes.toInt(),
                seconds = seconds.toInt()
        )
    }
}
