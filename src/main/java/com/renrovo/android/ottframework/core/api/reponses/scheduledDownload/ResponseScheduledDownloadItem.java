/*
 * Gson model for one entry of the scheduled-download "content" array. It wraps that entry's
 * "videos" list, which stays null when the key is missing.
 */
package com.renrovo.android.ottframework.core.api.reponses.scheduledDownload;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResponseScheduledDownloadItem {

    @SerializedName("videos")
    private List<ResponseScheduledVideo> videos;

    public List<ResponseScheduledVideo> getVideos() {
        return videos;
    }

    public void setVideos(List<ResponseScheduledVideo> videos) {
        this.videos = videos;
    }
}
