/*
 * Mutable builder for ScheduledDownloadVideo. Each setter stores one value and returns this
 * builder so calls can chain, and build passes all nine values to the video constructor. Setters
 * may run in any order and any number of times, and the last value set wins.
 */
package com.renrovo.android.ottframework.core.dto.scheduledDownload;

public class ScheduledDownloadVideoBuilder {
    /**
     * A field whose setter is never called stays null in the built video; no field is required
     * before build.
     */
    private String videoId;
    private VideoTypeScheduleDownload videoType;
    private String title;
    private String description;
    private String kind;
    private String videoStatus;
    private String videoDuration;
    private String trimmedVideoDuration;
    private ScheduledVideoThumbnail videoThumbnail;

    /**
     * Makes a new video on each call from the current field values, in the constructor's parameter
     * order. The builder keeps its values, so it can be reused for several videos, and calling a
     * setter afterwards does not change videos already built.
     */
    public ScheduledDownloadVideo build() {
        return new ScheduledDownloadVideo(
                videoId,
                videoType,
                title,
                description,
                kind,
                videoStatus,
                videoDuration,
                trimmedVideoDuration,
                videoThumbnail);
    }

    public ScheduledDownloadVideoBuilder setDescription(String description) {
        this.description = description;
        return this;
    }

    public ScheduledDownloadVideoBuilder setKind(String kind) {
        this.kind = kind;
        return this;
    }

    public ScheduledDownloadVideoBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public ScheduledDownloadVideoBuilder setTrimmedVideoDuration(String trimmedVideoDuration) {
        this.trimmedVideoDuration = trimmedVideoDuration;
        return this;
    }

    public ScheduledDownloadVideoBuilder setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
        return this;
    }

    public ScheduledDownloadVideoBuilder setVideoId(String videoId) {
        this.videoId = videoId;
        return this;
    }

    public ScheduledDownloadVideoBuilder setVideoStatus(String videoStatus) {
        this.videoStatus = videoStatus;
        return this;
    }

    public ScheduledDownloadVideoBuilder setVideoThumbnail(ScheduledVideoThumbnail videoThumbnail) {
        this.videoThumbnail = videoThumbnail;
        return this;
    }

    public ScheduledDownloadVideoBuilder setVideoType(VideoTypeScheduleDownload videoType) {
        this.videoType = videoType;
        return this;
    }
}
