package com.renrovo.social.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The elapsed time in its largest unit: two weeks in days, two months in months.
 */
public class TimeDeltaTest {

    @Test
    public void weeksShowInDaysAndMonthsInMonths() {
        assertEquals("14d", TimeDelta.computeElapsedTimeFromNow("2020-01-15T10:00:00", "2020-01-01T10:00:00"));
        assertEquals("2M", TimeDelta.computeElapsedTimeFromNow("2020-03-01T10:00:00", "2020-01-01T10:00:00"));
    }
}
