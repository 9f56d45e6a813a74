/*
 * Value object for one scheduled video. The constructor takes all nine values at once, and the
 * getters return them unchanged. Nothing is validated, so any value may be null. Status and both
 * durations stay as raw strings, while the video type is already an enum constant and the
 * thumbnail a nested object.
 */
package com.renrovo.android.ottframework.core.dto.scheduledDownload;

/**
 * Video model from mapping with response schedule
 *
 */
public class ScheduledDownloadVideo {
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
     * Argument order matters because most parameters are Strings: swapping title and description,
     * or videoDuration and trimmedVideoDuration, still compiles but stores the values under the
     * wrong getters.
     */
    public ScheduledDownloadVideo(
            String videoId,
            VideoTypeScheduleDownload videoType,
            String title,
            String description,
            String kind,
            String videoStatus,
            String videoDuration,
            String trimmedVideoDuration,
            ScheduledVideoThumbnail videoThumbnail) {
        this.videoId = videoId;
        this.videoType = videoType;
        this.title = title;
        this.description = description;
        this.kind = kind;
        this.videoStatus = videoStatus;
        this.videoDuration = videoDuration;
        this.trimmedVideoDuration = trimmedVideoDuration;
        this.videoThumbnail = videoThumbnail;
    }

    public String getDescription() {
        return description;
    }

    public String getKind() {
        return kind;
    }

    public String getTitle() {
        return title;
    }

    public String getTrimmedVideoDuration() {
        return trimmedVideoDuration;
    }

    public String getVideoDuration() {
        return videoDuration;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getVideoStatus() {
        return videoStatus;
    }

    public ScheduledVideoThumbnail getVideoThumbnail() {
        return videoThumbnail;
    }

    public VideoTypeScheduleDownload getVideoType() {
        return videoType;
    }
}
