/*
 * Fluent builder for ScheduledDownloadContent: setScheduledDownloadList stores the list and
 * returns this builder, and build hands that list to the constructor.
 */
package com.renrovo.android.ottframework.core.dto.scheduledDownload;

import java.util.List;

public class ScheduledDownloadContentBuilder {
    private List<ScheduledDownload> scheduledDownloadList;

    /**
     * Each call makes a new content object that shares the same list reference, or holds null if
     * the setter was never called.
     */
    public ScheduledDownloadContent build() {
        return new ScheduledDownloadContent(scheduledDownloadList);
    }

    public ScheduledDownloadContentBuilder setScheduledDownloadList(List<ScheduledDownload> scheduledDownloadList) {
        this.scheduledDownloadList = scheduledDownloadList;
        return this;
    }
}
