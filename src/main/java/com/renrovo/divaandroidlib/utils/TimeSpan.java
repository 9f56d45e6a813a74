/*
 * Holds a signed duration as hours, minutes, seconds and milliseconds, with the sign kept apart so
 * every part stays non-negative. Numeric factories turn their amount into milliseconds and read
 * the parts from the calendar fields returned by Commons.Dates.getCalendar. Text is parsed by
 * trying a fixed series of SimpleDateFormat patterns until one succeeds, after a digit and range
 * check. Formatters are created once per pattern and cached in a shared static map. toSeconds and
 * toMilliseconds rebuild signed totals from the parts.
 */
package com.renrovo.divaandroidlib.utils;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.renrovo.divaandroidlib.Commons;
import com.renrovo.divaandroidlib.exceptions.ParsingException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class TimeSpan {

    /**
     * Zero-length span with a positive sign, returned for every zero input instead of a new
     * instance.
     */
    public static final TimeSpan EMPTY = new TimeSpan(0, 0, 0, 0, 1);

    /**
     * Cache keyed by pattern string, filled on first use in parseFromString.
     */
    public static HashMap<String, SimpleDateFormat> formatters = new HashMap<>();

    private int milliseconds = 0;
    private int seconds = 0;
    private int minutes = 0;
    private int hours = 0;
    private int sign = 1;

    public TimeSpan(int milliseconds, int seconds, int minutes, int hours, int sign) {
        this.milliseconds = milliseconds;
        this.seconds = seconds;
        this.minutes = minutes;
        this.hours = hours;
        this.sign = sign;
    }

    /**
     * A negative input is made positive and the sign stored, so the calendar only receives
     * non-negative values; hours come from HOUR_OF_DAY, so whole days are not kept.
     */
    private static TimeSpan parse(long millis) {
        int sign = 1;

        if (millis < 0) {
            millis = Math.abs(millis);
            sign = -1;
        }
        Calendar cal = Commons.Dates.getCalendar(millis);
        return new TimeSpan(cal.get(Calendar.MILLISECOND), cal.get(Calendar.SECOND), cal.get(Calendar.MINUTE), cal.get(Calendar.HOUR_OF_DAY), sign);
    }

    /**
     * Accepts only digits, colons and dots, then checks the part before any dot; reversing the
     * split makes index 0 seconds, 1 minutes and 2 hours, so "01:02:03.5" gives seconds 3, minutes
     * 2, hours 1 and passes, while "25:00:00" fails and more than three groups fail.
     */
    private static boolean isValidFormat(String time) {
        String removedUnitaryRegex = time.replace(":", "").replace(".", "");
        if (!TextUtils.isDigitsOnly(removedUnitaryRegex))
            return false;

        if (time.contains("."))
            time = time.substring(0, time.indexOf("."));
        // A value without a colon passes with no range check, for example "75".
        if (!time.contains(":"))
            return true;
        else {
            String[] res = Pattern.compile(":", Pattern.LITERAL).split(time);
            List<String> listRes = Arrays.asList(res);
            Collections.reverse(listRes);
            res = new ArrayList<>(listRes).toArray(res);
            int maxSize = 3;
            if (res.length > maxSize || res.length <= 0)
                return false;
            int hours = 0;
            int minutes = 0;
            int seconds = 0;
            try {
                hours = (res.length == maxSize ? Integer.parseInt(res[maxSize - 1]) : 0);
                minutes = (res.length >= maxSize - 1 ? Integer.parseInt(res[maxSize - 2]) : 0);
                seconds = (res.length >= maxSize - 1 ? Integer.parseInt(res[maxSize - 3]) : 0);
            } catch (NumberFormatException ignore) {
                return false;
            }
            return hours <= 23 && minutes <= 59 && seconds <= 59;
        }
    }

    /**
     * A digits-only value is read as whole seconds, so "90" becomes 90000 ms; otherwise patterns
     * are tried in order and the first to parse wins, so "1:05" fails both HH:mm:ss patterns for
     * lack of a seconds group and is read by m:ss as 1 minute 5 seconds.
     */
    public static TimeSpan parse(String time, Boolean signum) throws ParsingException {
        if (TextUtils.isEmpty(time))
            throw new ParsingException("format not allowed");

        if (TextUtils.isDigitsOnly(time))
            return parseFromSeconds(Long.parseLong(time));

        try {
            // Padding makes a short fraction keep its scale, so "00:00:01.5" becomes ".500" and
            // gives 500 ms rather than 5 ms.
            return parseFromString("HH:mm:ss.SSS", padFraction(time), signum);
        } catch (ParsingException ignore) {
            try {
                return parseFromString("HH:mm:ss", time, signum);
            } catch (ParsingException ignore2) {
                try {
                    return parseFromString("m:ss", time, signum);
                } catch (ParsingException ignore3) {
                    try {
                        return parseFromString("mm:ss", time, signum);
                    } catch (ParsingException ignore4) {
                        try {
                            return parseFromString("ss.S", padFraction(time), signum);
                        } catch (ParsingException ignore5) {
                            try {
                                return parseFromString("ss.SS", time, signum);
                            } catch (ParsingException ignore6) {
                                try {
                                    return parseFromString("ss.SSS", time, signum);
                                } catch (ParsingException ignore7) {
                                    try {
                                        return parseFromString("ss", time, signum);
                                    } catch (ParsingException ignore8) {
                                        throw new ParsingException("format not allowed");
                                    }
                                }
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * Appends zeros until three digits follow the first dot, so "12.34" becomes "12.340"; longer
     * fractions and values without a dot are returned unchanged.
     */
    private static String padFraction(String time) {
        int dot = time.indexOf('.');
        if (dot < 0)
            return time;
        StringBuilder sb = new StringBuilder(time);
        while (sb.length() - dot - 1 < 3)
            sb.append('0');
        return sb.toString();
    }

    @Nullable
    public static TimeSpan parseSafe(String time, Boolean signum) {
        TimeSpan result;
        try {
            result = parse(time, signum);
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    /**
     * The argument is counted in hours and converted to milliseconds, so 2 gives 7200000 ms; the
     * minute and second factories below work the same way, and zero always returns EMPTY.
     */
    public static TimeSpan parseFromHours(long millis) {
        return millis == 0 ? EMPTY : parse(TimeUnit.HOURS.toMillis(millis));
    }

    public static TimeSpan parseFromMillis(long millis) {
        return millis == 0 ? EMPTY : parse(millis);
    }

    public static TimeSpan parseFromMinutes(long millis) {
        return millis == 0 ? EMPTY : parse(TimeUnit.MINUTES.toMillis(millis));
    }

    public static TimeSpan parseFromSeconds(long millis) {
        return millis == 0 ? EMPTY : parse(TimeUnit.SECONDS.toMillis(millis));
    }

    /**
     * A blank format or value returns EMPTY without throwing; when signum is true a leading "-"
     * sets the multiplier to -1 and a leading "+" is dropped, but when it is false a sign is left
     * in place and fails the digit check.
     */
    public static TimeSpan parseFromString(String format, String val, Boolean signum) throws ParsingException {
        Long multiplier = (long) 1;
        if (Commons.Strings.isNullOrWhiteSpace(format) || Commons.Strings.isNullOrWhiteSpace(val))
            return EMPTY;

        if (signum) {
            if (val.charAt(0) == '-') {
                multiplier = (long) -1;
                val = val.substring(1);
            } else if (val.charAt(0) == '+')
                val = val.substring(1);
        }
        if (!isValidFormat(val))
            throw new ParsingException("wrong value format");
        SimpleDateFormat fmt = formatters.get(format);
        if (fmt == null) {
            // The fixed locale keeps parsing independent of the device locale, and GMT makes the
            // parsed epoch time equal the clock time, so "00:01:30" gives 90000 ms.
            fmt = new SimpleDateFormat(format, Locale.ITALY);
            fmt.setTimeZone(TimeZone.getTimeZone("GMT"));
            formatters.put(format, fmt);
        }
        long millis;
        try {
            millis = fmt.parse(val).getTime();
        } catch (Exception e) {
            // Wrapping every parse failure in ParsingException lets parse move on to its next
            // pattern.
            throw new ParsingException(e);
        }
        // The sign is applied before splitting, so the parts stay positive and the sign field
        // carries it.
        return millis == 0 ? EMPTY : parse(millis * multiplier);
    }

    /**
     * Two spans are equal only when all four parts and the sign match, and a subclass instance
     * never equals a TimeSpan.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null)
            return false;
        if (TimeSpan.class != o.getClass())
            return false;

        TimeSpan span = (TimeSpan) o;
        if (milliseconds != span.milliseconds)
            return false;
        if (seconds != ((TimeSpan) o).seconds)
            return false;
        if (minutes != ((TimeSpan) o).minutes)
            return false;
        if (hours != ((TimeSpan) o).hours)
            return false;
        return this.sign == span.sign;
    }

    public int getHours() {
        return this.hours;
    }

    public int getMilliseconds() {
        return this.milliseconds;
    }

    public int getMinutes() {
        return this.minutes;
    }

    public int getSeconds() {
        return this.seconds;
    }

    public int getSign() {
        return this.sign;
    }

    /**
     * The sign is ignored, so EMPTY and any negative zero both count as empty.
     */
    public boolean isEmpty() {
        return (milliseconds == 0 && seconds == 0 && minutes == 0 && hours == 0);
    }

    /**
     * Milliseconds are signed separately and added to the signed seconds, so sign -1 with 1 s 500
     * ms gives -500 + -1000 = -1500.
     */
    public long toMilliseconds() {
        return sign * milliseconds + (toSeconds() * 1000L);
    }

    /**
     * Milliseconds are left out; 1 h 2 min 3 s gives 3600 + 120 + 3 = 3723.
     */
    public int toSeconds() {
        return sign * (seconds + minutes * 60 + hours * 60 * 60);
    }
}
