/*
 * Orders queued Runnables for the download thread pool from the live states of the shared video
 * queue. compare handles nulls and tasks that are not jobs, then compareJobs ranks two WorkerJobs
 * by whether their video is downloading. Which side wins flips once the number of downloading
 * videos reaches the thread count.
 */
package com.renrovo.android.offlinevideo;

import android.support.annotation.NonNull;

import com.annimon.stream.Stream;

import java.util.Comparator;
import java.util.List;
import java.util.Queue;

public class DownloadQueueComparator implements Comparator<Runnable> {
    @NonNull
    private final Queue<DownloadableVideo> videos;
    private final int numThreads;

    public DownloadQueueComparator(@NonNull Queue<DownloadableVideo> videos, int threads) {
        this.videos = videos;
        this.numThreads = threads;
    }

    /**
     * The downloading ids are rebuilt from the queue on every comparison, so the order follows
     * state changes made elsewhere. Example with 5 threads: with 2 videos downloading, a job for a
     * video that is not downloading sorts first; with 5 downloading, jobs of downloading videos
     * sort first.
     */
    private int compareJobs(@NonNull WorkerJob job1, @NonNull WorkerJob job2) {
        List<String> downloadingVideosIds = Stream
                .of(this.videos)
                .filter(video -> video.getState() == DownloadState.DOWNLOADING)
                .map(DownloadableVideo::getId).toList();

        boolean job1Downloading = downloadingVideosIds.contains(job1.getDownloadID());
        boolean job2Downloading = downloadingVideosIds.contains(job2.getDownloadID());

        if (job1Downloading == job2Downloading) {
            return 0;
        }

        if (downloadingVideosIds.size() >= this.numThreads) {
            if (job1Downloading) {
                return -1;
            } else {
                return 1;
            }
        } else {
            if (job2Downloading) {
                return -1;
            } else {
                return 1;
            }
        }
    }

    /**
     * Nulls sort before any task, and pairs that are not both WorkerJobs compare as equal.
     */
    public int compare(Runnable o1, Runnable o2) {
        if (o1 == null && o2 == null) {
            return 0;
        } else if (o1 == null) {
            return -1;
        } else if (o2 == null) {
            return 1;
        }

        if (o1 instanceof WorkerJob && o2 instanceof WorkerJob) {
            return compareJobs((WorkerJob) o1, (WorkerJob) o2);
        }

        return 0;
    }
}
