/*
 * Gson model for a single scheduled video, mapping each JSON key onto a same-named field with
 * plain getters and setters. Every field, durations and status included, is kept as a string, so
 * callers must parse numbers or enum values themselves. Keys absent from the JSON leave their
 * fields null.
 */
package com.renrovo.android.ottframework.core.api.reponses.scheduledDownload;

import com.google.gson.annotations.SerializedName;

public class ResponseScheduledVideo {

    @SerializedName("description")
    private String description;

    @SerializedName("kind")
    private String kind;

    @SerializedName("title")
    private String title;

    /**
     * Held as text next to videoDuration; this class does no conversion or comparison between the
     * two durations.
     */
    @SerializedName("trimmedVideoDuration")
    private String trimmedVideoDuration;

    @SerializedName("videoDuration")
    private String videoDuration;

    /**
     * Identifier exactly as the server sent it, with no format check.
     */
    @SerializedName("videoId")
    private String videoId;

    /**
     * Raw status text; no set of allowed values is enforced here.
     */
    @SerializedName("videoStatus")
    private String videoStatus;

    /**
     * A nested object rather than a URL string; the image address comes from its templateUrl.
     */
    @SerializedName("videoThumbnail")
    private ResponseScheduledVideoThumbnail videoThumbnail;

    @SerializedName("videoType")
    private String videoType;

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

    public ResponseScheduledVideoThumbnail getVideoThumbnail() {
        return videoThumbnail;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTrimmedVideoDuration(String trimmedVideoDuration) {
        this.trimmedVideoDuration = trimmedVideoDuration;
    }

    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setVideoStatus(String videoStatus) {
        this.videoStatus = videoStatus;
    }

    public void setVideoThumbnail(ResponseScheduledVideoThumbnail videoThumbnail) {
        this.videoThumbnail = videoThumbnail;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }
}
