/*
 * Download states, each carrying a bracketed label that toString returns and getByName parses
 * back.
 */
package com.renrovo.android.offlinevideo;

public enum DownloadState {
    QUEUED("[downloadQueued]"),
    DOWNLOADING("[downloadDownloading]"),
    SUSPENDED("[downloadSuspended]"),
    COMPLETED("[downloadCompleted]"),
    FAILED("[downloadFailed]"),
    DELETED("[downloadDeleted]"),
    SCHEDULED("[downloadScheduled]"),
    EMPTY("");

    private final String value;

    DownloadState(String value) {
        this.value = value;
    }

    /**
     * Matches on the label, not the constant name: "[downloadFailed]" gives FAILED while "FAILED"
     * gives EMPTY. Null, empty or unknown input yields EMPTY.
     */
    public static DownloadState getByName(String term) {
        if (term == null || term.length() == 0) {
            return EMPTY;
        }

        for (DownloadState r : DownloadState.values()) {
            if (r.toString().equals(term)) {
                return r;
            }
        }

        return EMPTY;
    }

    public String toString() {
        return this.value;
    }
}
