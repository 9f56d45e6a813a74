package com.renrovo.android.offlinevideo;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.renrovo.android.offlinevideo.http.IProgressManager;
import com.renrovo.android.offlinevideo.realm.QueuePersistenceManager;

import io.reactivex.subjects.PublishSubject;

import java.util.Iterator;

/**
 * Handles the process of setting the download completion percentage of single video.
 */
class ProgressManager implements IProgressManager {
    private static final String TAG = ProgressManager.class.getSimpleName();

    @NonNull
    private final PublishSubject<DownloadableVideoProgress> videoProgressSubject;

    @NonNull
    private final DownloadableVideo videoDescriptor;
    @Nullable
    private final VideoItem videoItem;

    @NonNull
    private final QueuePersistenceManager persistenceManager;

    /**
     * Creates a ProgressManager that manages the progress of a part of a video (videoItem).
     */
    ProgressManager(@NonNull DownloadableVideo videoDescriptor,
                    @Nullable VideoItem videoItem,
                    @NonNull PublishSubject<DownloadableVideoProgress> videoProgressSubject,
                    @NonNull QueuePersistenceManager persistenceManager) {
        this.videoProgressSubject = videoProgressSubject;
        this.videoDescriptor = videoDescriptor;
        this.videoItem = videoItem;
        this.persistenceManager = persistenceManager;
    }

    /**
     * Updates the progress of a multipart item.
     *
     * The status of the parent of this videoItem gets updated based on other items with the same videoDescriptorId.
     * If any videoItem status is FAILED, the videoDescriptor status gets set as FAILED.
     * If all videoItems are completed, the videoDescriptor state is COMPLETED and its progress is set as the % of completed
     * videoItems. If all videoItem are deleted, the videoDescriptor state is DELETED.
     * If the videoDescriptor state is SUSPENDED or DELETED, the videoDescriptor state gets not updated.
     * Otherwise the videoDescriptor state is set as QUEUED or DOWNLOADING depending on the state of the videoItems with the same
     * videoDescriptor id.
     *
     * @return true if that videoDescriptor has updated.
     */
    private boolean updateMultipartItem() {
        int totalItems = 0;
        int completed = 0;
        int failed = 0;
        int downloading = 0;
        // Every journal item with the same parent id counts as a sibling, including this manager's
        // own item.
        Iterator itemIterator = this.persistenceManager.getJournal().iterator();

        int progress;
        while (itemIterator.hasNext()) {
            VideoItem sibling = (VideoItem) itemIterator.next();
            if (sibling.getDownloadableVideoId().equals(this.videoDescriptor.getId())) {
                ++totalItems;
                // Items in any other state, such as QUEUED, SUSPENDED or DELETED, count only
                // toward totalItems.
                switch (sibling.getState()) {
                    case COMPLETED:
                        ++completed;
                        break;
                    case DOWNLOADING:
                        ++downloading;
                        break;
                    case FAILED:
                        ++failed;
                }
            }
        }

        // completed never exceeds totalItems, so with no siblings the progress is always 0.
        if (totalItems == 0) {
            progress = completed > 0 ? 1 : 0;
        } else {
            // Share of finished parts, rounded down by integer division: 3 of 4 gives 75, and 2 of
            // 3 gives 66.
            progress = completed * 100 / totalItems;
        }

        DownloadState newState = videoDescriptor.getState();
        if (failed > 0) {
            newState = DownloadState.FAILED;
        } else if (completed == totalItems) {
            if (completed == 0) {
                newState = DownloadState.DELETED;
            } else {
                newState = DownloadState.COMPLETED;
            }
        } else if (newState != DownloadState.SUSPENDED && newState != DownloadState.DELETED) {
            if (downloading > 0 || completed > 0) {
                newState = DownloadState.DOWNLOADING;
            } else {
                newState = DownloadState.QUEUED;
            }
        }

        // Returns false when nothing changed, which suppresses the persist and emit steps in
        // updateProgress.
        return videoDescriptor.setPercentageAndState(progress, newState);
    }

    @Override
    public void updateProgress(long progress, long total) {
        // Long arithmetic keeps large byte counts from overflowing before the division: 512 of
        // 2048 gives 25. A zero total gives 0.
        int percentage = total == 0L ? 0 : (int) (progress * 100L / total);
        boolean videoDescriptorUpdated;
        // Without an item there is nothing to derive, so the current descriptor is always
        // persisted and emitted. The byte percentage is used only for single-part items; multipart
        // progress comes from part counts instead.
        if (this.videoItem == null) {
            videoDescriptorUpdated = true;
        } else if (!this.videoItem.isPartOfMultipleFiles()) {
            // The videoDescriptor has only a part (videoItem).
            videoDescriptorUpdated = this.videoDescriptor.setPercentageAndState(percentage, this.videoItem.getState());
        } else {
            // The videoDescriptor has two or more parts (videoItem with same videoDescriptorId).
            videoDescriptorUpdated = this.updateMultipartItem();
        }

        if (videoDescriptorUpdated) {
            Log.d(TAG, "Observable update: " + this.videoDescriptor.getId() + ", " + this.videoDescriptor.getState()
                    .toString() + ", " + this.videoDescriptor.getCompletionPercentage());

            // Persist all videoDescriptor-related information to realm.
            this.persistenceManager.update(this.videoDescriptor);
            // Emitted after persisting, so subscribers only see values that are already stored.
            this.videoProgressSubject.onNext(new DownloadableVideoProgress(this.videoDescriptor, this.videoDescriptor.getState(), this.videoDescriptor.getCompletionPercentage()));
        }
    }
}
