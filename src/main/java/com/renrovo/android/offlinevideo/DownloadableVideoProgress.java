/*
 * Immutable progress event emitted by ProgressManager. The state and percentage are copied when
 * the event is created, because the referenced DownloadableVideo is the same mutable object that
 * later events update.
 */
package com.renrovo.android.offlinevideo;

public class DownloadableVideoProgress {
    public final DownloadableVideo downloadableVideo;
    public final DownloadState downloadState;
    public final int completionPercentage;

    public DownloadableVideoProgress(DownloadableVideo downloadableVideo, DownloadState downloadState, int completionPercentage) {
        this.downloadableVideo = downloadableVideo;
        this.downloadState = downloadState;
        this.completionPercentage = completionPercentage;
    }

    /**
     * A null video matches only another null video. The state is compared by identity, which suits
     * enum constants, and the video through its own equals.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && DownloadableVideoProgress.class == o.getClass()) {
            DownloadableVideoProgress that = (DownloadableVideoProgress) o;
            if (this.completionPercentage != that.completionPercentage) {
                return false;
            } else {
                if (this.downloadableVideo != null) {
                    if (!this.downloadableVideo.equals(that.downloadableVideo)) {
                        return false;
                    }
                } else if (that.downloadableVideo != null) {
                    return false;
                }

                return this.downloadState == that.downloadState;
            }
        } else {
            return false;
        }
    }

    /**
     * A null video or state contributes 0, in line with the null handling of equals.
     */
    public int hashCode() {
        int result = this.downloadableVideo != null ? this.downloadableVideo.hashCode() : 0;
        result = 31 * result + (this.downloadState != null ? this.downloadState.hashCode() : 0);
        result = 31 * result + this.completionPercentage;
        return result;
    }
}
