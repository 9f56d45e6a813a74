/*
 * Maps the video type strings found in a schedule to enum constants, with BROADCAST as the
 * fallback for anything it does not recognise.
 */
package com.renrovo.android.ottframework.core.dto.scheduledDownload;

public enum VideoTypeScheduleDownload {
    BROADCAST("broadcastVideo"),
    CONDENSED("condensedVideo"),
    COACH("coachfilmVideo");

    private final String value;

    VideoTypeScheduleDownload(final String text) {
        this.value = text;
    }

    /**
     * Matches against the wire value that toString returns, not the constant name. For example,
     * "coachfilmVideo" gives COACH, while "COACH", null, an empty string or any unknown string
     * gives BROADCAST.
     */
    public static VideoTypeScheduleDownload getByName(String value) {
        if (value == null || value.length() == 0)
            return BROADCAST;

        for (VideoTypeScheduleDownload e : values()) {
            if (e.toString().equals(value)) return e;
        }
        return BROADCAST;
    }

    @Override
    public String toString() {
        return value;
    }
}
