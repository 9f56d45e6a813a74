/*
 * Holds a reference instant with start and stop periods relative to it, and measures how far a
 * given instant lies from that reference.
 */
package com.renrovo.commons.interactive;

import org.joda.time.DateTime;
import org.joda.time.Interval;
import org.joda.time.Period;

public class TimeOffset {
    private DateTime beginning;
    private Period start;
    private Period stop;
    private Period duration;

    public TimeOffset(DateTime beginning, Period start, Period stop) {
        this.beginning = beginning;
        this.start = start;
        this.stop = stop;

        // Computed once; for example, a start of 5 minutes and a stop of 20 minutes give a
        // duration of 15 minutes.
        this.duration = stop.minus(start);
    }

    public Period getDuration() {
        return duration;
    }

    public Period getStart() {
        return start;
    }

    public Period getStop() {
        return stop;
    }

    public Period offsetFor(DateTime t) {
        // A Joda Interval needs t to be no earlier than beginning; otherwise construction throws
        // IllegalArgumentException.
        return new Interval(beginning, t).toPeriod();
    }

    public TimeOffset(DateTime t, Period result) {
        // Start and stop are equal, so the duration is zero.
        this(t, result, result);
    }

    public TimeOffset(DateTime t) {
        this(t, Period.ZERO, Period.ZERO);
    }
}
