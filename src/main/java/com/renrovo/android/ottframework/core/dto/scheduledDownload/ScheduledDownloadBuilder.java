/*
 * Fluent builder for ScheduledDownload: setVideos returns the same builder for chaining, and build
 * passes the current list, null if it was never set.
 */
package com.renrovo.android.ottframework.core.dto.scheduledDownload;

import java.util.List;

public class ScheduledDownloadBuilder {
    private List<ScheduledDownloadVideo> videos;

    public ScheduledDownload build() {
        return new ScheduledDownload(videos);
    }

    public ScheduledDownloadBuilder setVideos(List<ScheduledDownloadVideo> videos) {
        this.videos = videos;
        return this;
    }
}
