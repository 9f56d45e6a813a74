/*
 * Downloads one VideoItem on a pool thread and records the outcome. run marks the item DOWNLOADING
 * and persists it, fetches the file through the Downloader, then stores the final state and
 * reports progress through the ProgressManager. A cancel flag set from another thread stops the
 * job from starting or skips the final write. Items that are part of a multipart video download
 * without byte progress and report failure through a callback keyed by the parent video id.
 */
package com.renrovo.android.offlinevideo;

import android.support.annotation.NonNull;
import android.util.Log;

import com.annimon.stream.function.Consumer;

import com.renrovo.android.offlinevideo.http.Downloader;
import com.renrovo.android.offlinevideo.realm.QueuePersistenceManager;

import java.io.IOException;

public class DownloadVideoJob extends WorkerJob {
    private static final String TAG = DownloadVideoJob.class.getSimpleName();
    @NonNull
    private final Downloader downloader;
    @NonNull
    private final ProgressManager progressManager;
    @NonNull
    private final VideoItem videoItem;
    @NonNull
    private final QueuePersistenceManager persistenceManager;
    @NonNull
    private final Consumer<String> onPartialVideoError;
    /**
     * Volatile, so a cancel made from another thread is seen by the running job between its steps.
     */
    private volatile boolean isCancelled;
    private int progress;
    private DownloadState state;

    DownloadVideoJob(@NonNull DownloadableVideo downloadableVideo,
                     @NonNull VideoItem item,
                     @NonNull Downloader downloader,
                     @NonNull ProgressManager progressManager,
                     @NonNull QueuePersistenceManager persistenceManager,
                     @NonNull Consumer<String> onPartialVideoError) {
        // The worker id is the parent video id, which DownloadQueueComparator matches against the
        // videos that are downloading.
        super(downloadableVideo.getId());
        this.videoItem = item;
        this.downloader = downloader;
        this.progressManager = progressManager;
        this.persistenceManager = persistenceManager;
        this.onPartialVideoError = onPartialVideoError;
    }

    /**
     * A part reports no byte progress. A failed part also calls onPartialVideoError with the
     * parent video id.
     */
    private void downloadPartOfVideo() {
        try {
            this.downloader.downloadToFile(this.videoItem.getUri().toURL(), this.videoItem.getFileName());
            this.state = DownloadState.COMPLETED;
            this.progress = 100;
        } catch (IOException e) {
            this.state = DownloadState.FAILED;
            this.progress = 0;
            this.onPartialVideoError.accept(this.videoItem.getDownloadableVideoId());
        }
    }

    private void downloadSingleVideo() {
        try {
            this.downloader.downloadToFileWithProgress(this.videoItem.getUri().toURL(), this.videoItem.getFileName(), this.progressManager);
            this.state = DownloadState.COMPLETED;
            this.progress = 100;
        } catch (IOException e) {
            this.state = DownloadState.FAILED;
            this.progress = 0;
        }
    }

    public void run() {
        Log.d(TAG, videoItem.getDownloadableVideoId() + ": download video item " + videoItem.getUri().toString());
        if (!this.isCancelled) {
            this.videoItem.setState(DownloadState.DOWNLOADING);
            this.persistenceManager.update(this.videoItem);
            // Reports 0% first. For a multipart item, ProgressManager then recounts all sibling
            // items and can move the parent to DOWNLOADING.
            this.progressManager.updateProgress(0L, 100L);
            if (this.videoItem.isPartOfMultipleFiles()) {
                this.downloadPartOfVideo();
            } else {
                this.downloadSingleVideo();
            }

            // If the job was cancelled while the download ran, the item keeps the DOWNLOADING
            // state written above and its job link stays set.
            if (!this.isCancelled) {
                this.videoItem.setAssociatedWorkerJob(null);
                this.videoItem.setState(this.state);
                this.persistenceManager.update(this.videoItem);
                // Sends 100 or 0 out of 100, which ProgressManager turns into 100% or 0%.
                this.progressManager.updateProgress(this.progress, 100L);
            }
        }
    }

    public void setCancelled(boolean cancelled) {
        this.isCancelled = cancelled;
    }
}
