package com.renrovo.android.offlinevideo;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.net.URI;

/**
 * Class that contains the information needed to handle the download of an item.
 */
public class VideoItem {
    @NonNull
    private final String downloadableVideoId;
    @NonNull
    private final URI uri;
    @NonNull
    private final String fileName;
    /**
     * Decides which download method DownloadVideoJob uses. It also decides whether ProgressManager
     * derives the parent's progress from the sibling parts.
     */
    private final boolean partOfMultipleFiles;
    @Nullable
    private transient WeakReference<DownloadVideoJob> associatedWorkerJob;
    @NonNull
    private DownloadState downloadState;

    /**
     * @param videoId The videoId that this videoItem is associated with.
     * @param uri The downloadable uri of this videoItem.
     * @param fileName The fileName of the file that gets downloaded.
     * @param partOfMultipleFiles Boolean value set to true if the videoItem is a part of a group of videoItems that need
     *      to be all downloaded in order to play the parent video.
     */
    public VideoItem(@NonNull String videoId, @NonNull URI uri, @NonNull String fileName, boolean partOfMultipleFiles) {
        // New items always start as QUEUED.
        this.downloadState = DownloadState.QUEUED;
        this.downloadableVideoId = videoId;
        this.uri = uri;
        this.fileName = fileName;
        this.partOfMultipleFiles = partOfMultipleFiles;
    }

    /**
     * Returns the WorkerJob that is downloading this videoItem.
     */
    @Nullable
    DownloadVideoJob getAssociatedWorkerJob() {
        return this.associatedWorkerJob != null ? this.associatedWorkerJob.get() : null;
    }

    /**
     * Returns the videoId that this videoItem is associated with.
     */
    @NonNull
    public String getDownloadableVideoId() {
        return this.downloadableVideoId;
    }

    /**
     * Returns the fileName of the file that gets downloaded.
     */
    @NonNull
    public String getFileName() {
        return this.fileName;
    }

    /**
     * Returns the downloadState of this videoItem.
     */
    @NonNull
    public DownloadState getState() {
        return this.downloadState;
    }

    /**
     * Returns the downloadable uri of this videoItem.
     */
    @NonNull
    public URI getUri() {
        return this.uri;
    }

    /**
     * Returns whether the videoItem is a part of a group of videoItems that need
     * to be all downloaded in order to play the parent video or not.
     */
    public boolean isPartOfMultipleFiles() {
        return partOfMultipleFiles;
    }

    /**
     * Sets the downloadJob that is downloading this videoItem.
     */
    void setAssociatedWorkerJob(@Nullable DownloadVideoJob job) {
        // Passing null still creates a wrapper whose get() yields null, so
        // getAssociatedWorkerJob() returns null in both cases.
        this.associatedWorkerJob = new WeakReference<>(job);
    }

    /**
     * Sets the downloadState of this videoItem.
     */
    public void setState(@NonNull DownloadState state) {
        this.downloadState = state;
    }
}
