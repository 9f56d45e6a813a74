/*
 * Builds short time labels from the gap between two dates, using the units of the TimeDifference
 * that TimeCalculator returns.
 */
package com.renrovo.android.ottframework.core.translations

import com.renrovo.android.ottframework.core.utils.TimeCalculator
import com.renrovo.android.ottframework.core.utils.TimeDifference

import java.util.Date
import java.util.Locale

class TimeLabelManager {

    /**
     * Passes the start time first and the current date second, the reverse of the order it
     * receives them in.
     */
    fun gameTimeStartAgoLabel(currentDate: Date?, gameStartsTime: Date?) = this.getTimeLabelBeforeGame(gameStartsTime, currentDate)

    fun getTimeLabelBeforeGame(currentDate: Date?, gameDate: Date?): String {
        // Returned when either date is null, the difference is null, or no unit is positive.
        var label = "0h 0m"
        if (gameDate != null && currentDate != null) {
            var timeDifference: TimeDifference? = TimeCalculator.timeDifference(currentDate, gameDate)
            timeDifference?.let {
                // Shows the largest positive unit and the next smaller one, so 0 days, 3 hours and
                // 5 minutes gives "3h 5m".
                if (it.days > 0) {
                    label = String.format(Locale.getDefault(),"%dd %dh", it.days, it.hours)
                } else if (it.hours > 0) {
                    label = String.format(Locale.getDefault(),"%dh %dm", it.hours, it.minutes)
                } else if (it.minutes > 0) {
                    label = String.format(Locale.getDefault(),"%dm %ds", it.minutes, it.seconds)
                } else if (it.seconds > 0) {
                    label = String.format(Locale.getDefault(),"%ds", it.seconds)
                }
            }
        }
        return label
    }

}
