/*
 * Mutable descriptor of a video in the download queue. The id and info map are fixed; the source,
 * title, completion percentage and state change as downloads progress. Equality and hashing cover
 * all fields, and setPercentageAndState tells callers whether anything changed.
 */
package com.renrovo.android.offlinevideo;

import java.util.Map;

public class DownloadableVideo {
    /**
     * Keys for entries in the videoInfo map.
     */
    public static final String TITLE = "title";
    public static final String TYPE_CODE = "typeCode";
    public static final String QUALITY_LABEL = "selected_quality_label";
    public static final String BITRATE = "bitrate";
    public static final String SUBTITLE = "subtitle";
    public static final String SEASON = "season";
    private static final String DEFAULT_VIDEO_TITLE = "Video";
    private final Map<String, String> videoInfo;
    private final String id;
    private int completionPercentage = 0;
    private DownloadState downloadState;
    private String source;
    private String title;

    /**
     * The title starts as "Video" until setTitle is called, and the percentage starts at 0.
     */
    public DownloadableVideo(String id, String source, Map<String, String> videoInfo, DownloadState downloadState) {
        this.id = id;
        this.title = "Video";
        this.videoInfo = videoInfo;
        this.source = source;
        this.downloadState = downloadState;
    }

    /**
     * Compares every field, including percentage and state, so two snapshots with the same id
     * differ once progress moves. The id, source, title and videoInfo are dereferenced without
     * null checks.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && DownloadableVideo.class == o.getClass()) {
            DownloadableVideo that = (DownloadableVideo) o;
            if (this.completionPercentage != that.completionPercentage) {
                return false;
            } else if (!this.id.equals(that.id)) {
                return false;
            } else if (!this.source.equals(that.source)) {
                return false;
            } else if (this.downloadState != that.downloadState) {
                return false;
            } else if (!this.title.equals(that.title)) {
                return false;
            } else {
                return this.videoInfo.equals(that.videoInfo);
            }
        } else {
            return false;
        }
    }

    /**
     * Hashes the same fields as equals, so the hash changes with each update to state, percentage,
     * source or title.
     */
    public int hashCode() {
        int result = this.id.hashCode();
        result = 31 * result + this.source.hashCode();
        result = 31 * result + this.downloadState.hashCode();
        result = 31 * result + this.completionPercentage;
        result = 31 * result + this.title.hashCode();
        result = 31 * result + this.videoInfo.hashCode();
        return result;
    }

    public int getCompletionPercentage() {
        return this.completionPercentage;
    }

    public String getId() {
        return this.id;
    }

    public String getSourceUriString() {
        return this.source;
    }

    public DownloadState getState() {
        return this.downloadState;
    }

    public String getTitle() {
        return this.title;
    }

    public Map<String, String> getVideoInfo() {
        return this.videoInfo;
    }

    /**
     * Always writes both values and returns whether either one differed. For example, (50,
     * DOWNLOADING) over (40, DOWNLOADING) returns true, and over (50, DOWNLOADING) returns false.
     * ProgressManager skips persisting and notifying on false.
     */
    public boolean setPercentageAndState(int completionPercentage, DownloadState state) {
        boolean update = this.completionPercentage != completionPercentage || this.downloadState != state;
        this.completionPercentage = completionPercentage;
        this.downloadState = state;
        return update;
    }

    public void setSourceUriString(String source) {
        this.source = source;
    }

    public void setState(DownloadState downloadState) {
        this.downloadState = downloadState;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
