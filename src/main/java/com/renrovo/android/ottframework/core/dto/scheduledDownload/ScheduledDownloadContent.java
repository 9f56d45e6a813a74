/*
 * Wraps the list of ScheduledDownload entries for a schedule; the constructor stores the list
 * reference and the getter returns that same reference, with no copy or null check.
 */
package com.renrovo.android.ottframework.core.dto.scheduledDownload;

import java.util.List;

public class ScheduledDownloadContent {
    private List<ScheduledDownload> scheduledDownloadList;

    public ScheduledDownloadContent(List<ScheduledDownload> scheduledDownloadList) {
        this.scheduledDownloadList = scheduledDownloadList;
    }

    public List<ScheduledDownload> getScheduledDownloadList() {
        return scheduledDownloadList;
    }
}
