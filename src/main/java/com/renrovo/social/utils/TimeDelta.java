/*
 * Formats the gap between two dates as a compact label in the largest nonzero unit: months, days,
 * hours, minutes or seconds. The string overload parses both timestamps with one pattern and
 * delegates to the date overload. It returns null when either timestamp fails to parse.
 */
package com.renrovo.social.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeDelta {
    public static String computeElapsedTimeFromNow(Date newDate, Date startDate) {

        StringBuilder sb = new StringBuilder();
        // The difference is in milliseconds, with startDate subtracted from newDate.
        long diff = newDate.getTime() - startDate.getTime();
        // Seconds, minutes and hours are remainders within the next larger unit, while days is a
        // total. Because each branch below returns at its first nonzero unit, only the largest
        // unit appears. For example, 12,310,000 ms gives 0 days and 3 hours, so the result is
        // "3h".
        long diffSeconds = diff / 1000 % 60;
        long diffMinutes = diff / (60 * 1000) % 60;
        long diffHours = diff / (60 * 60 * 1000) % 24;
        long diffDays = diff / (24 * 60 * 60 * 1000);
        // A month counts as 30 days, so a 45-day gap gives "1M" and the day branch covers 1 to 29
        // days.
        long diff12Months = diff / (30 * 24 * 60 * 60 * 1000L);

        if(diff12Months != 0)
        {
            sb.append(diff12Months).append("M");
            return sb.toString();
        }

        if (diffDays != 0) {
            sb.append(diffDays).append("d");
            return sb.toString();
        }

        if (diffHours != 0) {
            sb.append(diffHours).append("h");
            return sb.toString();
        }

        if (diffMinutes != 0) {
            sb.append(diffMinutes).append("m");
            return sb.toString();
        }

        if (diffSeconds != 0) {
            sb.append(diffSeconds).append("s");
            return sb.toString();
        }

        // A gap of under one second yields an empty string.
        return "";
    }

    public static String computeElapsedTimeFromNow(String sNewDate, String sStartDate) {
        String elapsed = null;
        // The pattern has no fractional seconds or zone suffix, so input carrying either fails to
        // parse.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        try {
            Date newDate = sdf.parse(sNewDate);
            Date startDate = sdf.parse(sStartDate);
            elapsed = computeElapsedTimeFromNow(newDate, startDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // This stays null when parsing throws.
        return elapsed;
    }
}
