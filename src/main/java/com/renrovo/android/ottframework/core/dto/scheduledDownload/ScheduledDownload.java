/*
 * Holds one scheduled-download entry as a list of videos; the list reference given to the
 * constructor is stored and returned as is, null included.
 */
package com.renrovo.android.ottframework.core.dto.scheduledDownload;

import java.util.List;

/**
 * Model from mapping with response schedule
 *
 */
public class ScheduledDownload {
    private List<ScheduledDownloadVideo> videos;

    public ScheduledDownload(List<ScheduledDownloadVideo> videos) {
        this.videos = videos;
    }

    public List<ScheduledDownloadVideo> getVideos() {
        return videos;
    }
}
