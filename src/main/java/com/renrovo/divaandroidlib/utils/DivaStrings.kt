package com.renrovo.divaandroidlib.utils

import com.renrovo.divaandroidlib.Commons
import java.util.Calendar
import java.util.Locale

class DivaStrings {
    companion object {
        fun toTime(milliseconds: Long): String {
            val calendar = Commons.Dates.getCalendar(milliseconds)
            // HOUR is the 12-hour field (0 to 11), so hours above 9 are only 10 or 11. With hour
            // 1, minute 2 and second 5 the result is "1:02:05". With hour 0 it is "02:05".
            val hours = calendar.get(Calendar.HOUR)
            val minutes = calendar.get(Calendar.MINUTE)
            val seconds = calendar.get(Calendar.SECOND)
            return if (hours == 0) {
                String.format(Locale.ITALY, "%1$02d:%2$02d", minutes, seconds)
            } else {
                val format = if (hours > 9) "%1$02d:%2$02d:%3$02d" else "%1\$d:%2$02d:%3$02d"
                String.format(Locale.ITALY, format, hours, minutes, seconds)
            }
        }
    }
}
