/*
 * Formats a millisecond value as a clock string, leaving out the hour part when it is zero.
 */
package com.renrovo.divaandroidlib.utils

import com.renrovo.divaandroidlib.Commons
import java.util.Calendar
import java.util.Locale

class DivaStrings {
    companion object {
        fun toTime(milliseconds: Long): String {
            val calendar = Commons.Dates.getCalendar(milliseconds)
            // With hour 1, minute 2 and second 5 the result is "1:02:05". With hour 0 it is
            // "02:05".
            val hours = calendar.get(Calendar.HOUR_OF_DAY)
            val minutes = calendar.get(Calendar.MINUTE)
            val seconds = calendar.get(Calendar.SECOND)
            // Only calendar fields are read, so hours stay within 0 to 23 and whole days do not
            // show.
            return if (hours == 0) {
                String.format(Locale.ITALY, "%1$02d:%2$02d", minutes, seconds)
            } else {
                // Hours below ten stay unpadded, so 9, 4, 7 gives "9:04:07", while 12, 0, 5 gives
                // "12:00:05".
                val format = if (hours > 9) "%1$02d:%2$02d:%3$02d" else "%1\$d:%2$02d:%3$02d"
                String.format(Locale.ITALY, format, hours, minutes, seconds)
            }
        }
    }
}
