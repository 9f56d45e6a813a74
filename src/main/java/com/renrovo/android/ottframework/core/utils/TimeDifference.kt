/*
 * Holds a duration split into fields and orders durations by their total milliseconds, so the
 * fields need not be normalized: 90 minutes compares equal to 1 hour 30 minutes. The data-class
 * equals still compares field by field, so those two are not equal.
 */
package com.renrovo.android.ottframework.core.utils

import com.renrovo.android.ottframework.core.utils.TimeCalculator.DAY
import com.renrovo.android.ottframework.core.utils.TimeCalculator.HOUR
import com.renrovo.android.ottframework.core.utils.TimeCalculator.MINUTE
import com.renrovo.android.ottframework.core.utils.TimeCalculator.SECOND

data class TimeDifference(
        val days: Int = 0,
        val hours: Int = 0,
        val minutes: Int = 0,
        val seconds: Int = 0
) : Comparable<TimeDifference> {

    fun toMillis(): Long {
        return seconds * SECOND +
                minutes * MINUTE +
                hours * HOUR +
                days * DAY.toLong()
    }

    /**
     * Gives the same ordering as comparing the two millisecond totals with Long.compareTo.
     */
    override fun compareTo(other: TimeDifference): Int {
        val thisMillis = toMillis()
        val otherMillis = other.toMillis()

        return when {
            thisMillis < otherMillis -> -1
            thisMillis == otherMillis -> 0
            thisMillis > otherMillis -> 1
            else -> 0
        }
    }
}
