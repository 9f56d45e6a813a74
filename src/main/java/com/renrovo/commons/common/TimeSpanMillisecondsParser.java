/*
 * Converts a time string into signed milliseconds. The input is either a clock form, [hh:][mm:]ss
 * with an optional fraction of up to three digits, or plain whole seconds with an optional
 * fraction. It is first validated against one regex, then split into a fractional part and
 * colon-separated fields, which are summed as powers of 60.
 */
package com.renrovo.commons.common;

import android.content.Context;

import com.renrovo.commons.ioc.IInjector;

import java.util.Arrays;
import java.util.Collections;
import java.util.regex.Pattern;

public class TimeSpanMillisecondsParser implements ITimeParser {

    @IInjector.Inject
    private IProductLogger divaLogger;

    @IInjector.Inject
    private Context context;

    /**
     * Hours 0-23, minutes and seconds 00-59 in the clock form; the plain-digits branch allows any
     * seconds count, so "90" gives 90000.
     */
    private static Pattern timePattern = Pattern.compile("^((([0-1]?[0-9])|([2][0-3])):)?(([0-5][0-9]):)?([0-5][0-9])(\\.\\d{1,3})?$|^\\d+(\\.\\d{1,3})?$",
        Pattern.CASE_INSENSITIVE);

    private float safeFloat(final String str) {
        // The digits are read as a decimal fraction: "5" gives 0.5 and "05" gives 0.05.
        return Float.parseFloat("." + str);
    }

    private int safeInt(final String str) {
        // A value too large for int throws NumberFormatException, which is itself an
        // IllegalArgumentException.
        return Integer.parseInt(str);
    }

    @Override
    public Integer parseTime(final String timeString, final boolean allowNegative) throws IllegalArgumentException {
        int mul = 1;
        String strTime = timeString;
        if (timeString == null) {
            throw new IllegalArgumentException();
        }
        if (allowNegative && timeString.startsWith("-")) {
            strTime = timeString.substring(1);
            mul = -1;
        }

        // The startsWith check rejects a doubled sign such as "--5" after one minus has been
        // stripped.
        if (!timePattern.matcher(strTime).find() || strTime.equals("") || strTime.startsWith("-")) {
            throw new IllegalArgumentException();
        }

        String[] mi = strTime.split("[.]");
        int ms = (int) (safeFloat(mi.length == 1 ? "0" : mi[1]) * 1000);

        String[] hms = mi[0].split("[:]");
        // Reversing the list view reverses the array in place, so index i holds the field worth
        // 60^i seconds. Example: "01:02:03.5" becomes 3*1000 + 2*60000 + 1*3600000 + 500 =
        // 3723500.
        Collections.reverse(Arrays.asList(hms));
        if (hms.length == 1) // seconds
        {
            return (safeInt(hms[0]) * 1000 + ms) * mul;
        } else {
            int act = 0;
            for (int i = 0; i < hms.length; ++i) {
                int rv = safeInt(hms[i]); // reverse
                act += rv * (Math.pow(60.0, i) * 1000);
            }
            return (act + ms) * mul;
        }
    }
}
