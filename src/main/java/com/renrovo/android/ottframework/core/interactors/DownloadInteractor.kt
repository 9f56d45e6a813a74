/*
 * Coordinates offline video downloads between the download manager, the repository's scheduled
 * list and download notifications. Each action returns a Completable built from the manager's
 * operations, with notification or repository work chained after success. Nothing runs until it is
 * subscribed, except in restartFailedDownloads, which subscribes on its own.
 */
package com.renrovo.android.ottframework.core.interactors

import com.renrovo.android.offlinevideo.DownloadState
import com.renrovo.android.offlinevideo.DownloadableVideo
import com.renrovo.android.offlinevideo.DownloadableVideoProgress
import com.renrovo.android.offlinevideo.VideoRequest
import com.renrovo.android.ottframework.core.api.rxjava.repository.Repository
import com.renrovo.android.ottframework.core.download.DownloadManager
import com.renrovo.android.ottframework.core.download.DownloadRequestBuilder
import com.renrovo.android.ottframework.core.notifications.NotificationInteractor

import io.reactivex.Completable
import io.reactivex.Observable

class DownloadInteractor(private val repository: Repository,
                         private val downloadManager: DownloadManager,
                         private val notificationInteractor: NotificationInteractor,
                         private val downloadRequestBuilder: DownloadRequestBuilder) {

    val downloadProgressObservable : Observable<DownloadableVideoProgress>
        get() = downloadManager.downloadProgressObservable

    val videos : List<DownloadableVideo>
            get()  {
                // Manager videos come first, then the repository's scheduled ones, and the plus
                // operator keeps both lists whole without dropping duplicates.
                return downloadManager.videos + repository.getScheduledVideos()
            }

    private fun deleteVideo(video: DownloadableVideo) = downloadManager.deleteVideo(video)

    fun downloadVideo(request: VideoRequest) : Completable
        = downloadManager.downloadVideo(request)
            .andThen(Completable.fromAction {
                // Runs only after the manager's download completes, so a failed start shows no
                // notification.
                notificationInteractor.showDownloadNotification(downloadProgressObservable)
            })

    // A failed download of the same video is deleted before the video is downloaded again
    fun forceDownloadVideo(request: VideoRequest): Completable {
        val id = request.videoId

        return downloadManager.videos.firstOrNull { it.id == id && it.state == DownloadState.FAILED }
                ?.let {
                    deleteVideo(it).andThen(downloadVideo(request))
                } ?: downloadVideo(request)
    }

    fun pauseResume(video: DownloadableVideo) {
        downloadManager.pauseResume(video)
    }

    fun removeVideo(video: DownloadableVideo) : Completable {
        // Runs at call time, even if the returned Completable is never subscribed.
        notificationInteractor.cancelNotification(video.id.hashCode())
        return deleteVideo(video)
                .doOnComplete{
                    // State is read from the passed video object when deletion completes, and only
                    // scheduled or deleted videos lose their repository entry.
                    if (video.state == DownloadState.SCHEDULED ||
                            video.state == DownloadState.DELETED) {
                        repository.removeScheduledVideoItem(video)
                    }
                }
    }

    fun reloadVideo(video: DownloadableVideo) : Completable = removeVideo(video)
            .andThen(downloadVideo(downloadRequestBuilder.buildRequest(video)))

    fun restartFailedDownloads() {
        downloadManager.videos.filter{ it.state == DownloadState.FAILED }.forEach {
            // Each reload is subscribed on its own and its errors are dropped, so one failure does
            // not stop the others.
            reloadVideo(it).onErrorComplete().subscribe()
        }
    }
}
