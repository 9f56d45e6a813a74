/*
 * Top-level Gson model for the scheduled-download response. The JSON "content" array is exposed as
 * videos, and each entry is a ResponseScheduledDownloadItem carrying its own video list.
 */
package com.renrovo.android.ottframework.core.api.reponses.scheduledDownload;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResponseScheduledDownloadContent {

    @SerializedName("content")
    private List<ResponseScheduledDownloadItem> videos;

    public List<ResponseScheduledDownloadItem> getVideos() {
        return videos;
    }

    public void setVideos(List<ResponseScheduledDownloadItem> videos) {
        this.videos = videos;
    }
}
