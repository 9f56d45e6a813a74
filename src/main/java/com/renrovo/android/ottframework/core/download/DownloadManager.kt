/*
 * Wraps a VideoDownloader with the app's settings and UI feedback, so callers can queue, pause,
 * resume and delete offline videos and watch their progress. Downloads and deletes are returned as
 * Completables that do nothing until subscribed and then run on one shared single-thread
 * scheduler, in the order they are subscribed. Storage and Wi-Fi choices are read from AppStorage
 * at call time. Removal of a scheduled video is only announced through a subject here, for
 * subscribers to act on.
 */
package com.renrovo.android.ottframework.core.download

import android.content.Context

import com.renrovo.android.foundation.strings.Translator
import com.renrovo.android.offlinevideo.DownloadState
import com.renrovo.android.offlinevideo.DownloadableVideo
import com.renrovo.android.offlinevideo.DownloadableVideoProgress
import com.renrovo.android.offlinevideo.VideoDownloader
import com.renrovo.android.offlinevideo.VideoRequest
import com.renrovo.android.offlinevideo.WebServer
import com.renrovo.android.offlinevideo.exceptions.VideoAlreadyExistingException
import com.renrovo.android.offlinevideo.storage.StorageHelper
import com.renrovo.android.ottframework.core.settings.AppStorage
import com.renrovo.android.ottframework.core.utils.ToastHelper
import com.renrovo.ottframework.R

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.functions.Action
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import com.annimon.stream.function.Consumer
import timber.log.Timber

import java.io.IOException
import java.util.concurrent.Executors

class DownloadManager(
    private val context: Context,
    private val videoDownloader: VideoDownloader,
    private val appStorage: AppStorage,
    private val storageHelper: StorageHelper,
    private val translator: Translator,
    private val toastHelper: ToastHelper) {

    /**
     * Hot subject with no replay: observers of removedScheduledVideoObservable see only videos
     * removed after they subscribe.
     */
    private val removedVideoSubject = PublishSubject.create<DownloadableVideo>()

    /**
     * A duplicate download gets a translated message; any other error shows its own message, or an
     * empty string when it has none.
     */
    private fun getMessage(e: Throwable): String =
        when(e){
            is VideoAlreadyExistingException -> translator.apply(R.string.error_download_already_exist)
            else -> e.message ?: ""
        }

    companion object {
        /**
         * In the companion, so every DownloadManager shares one worker thread.
         */
        private val VIDEO_QUEUE_SCHEDULER = Schedulers.from(Executors.newSingleThreadExecutor())
    }

    val videos: List<DownloadableVideo>
        get() = videoDownloader.videos

    val downloadProgressObservable: Observable<DownloadableVideoProgress>
        get() = videoDownloader.videoProgressObservable

    /**
     * Queued or downloading videos are paused, and suspended or failed ones resumed; any other
     * state only shows a toast.
     */
    fun pauseResume(video: DownloadableVideo) {
        when {
            video.state === DownloadState.QUEUED || video.state === DownloadState.DOWNLOADING -> videoDownloader.pause(video.id)
            video.state === DownloadState.SUSPENDED || video.state === DownloadState.FAILED -> videoDownloader.resume(video.id)
            else -> toastHelper.show("Video state not valid")
        }
    }

    fun startDownloadService() {
        videoDownloader.start(appStorage.wifiOnly)
    }

    /**
     * The download starts on subscription, with the SD-card choice read from AppStorage at that
     * moment, and errors passed to ifException are shown as a toast.
     */
    fun downloadVideo(request: VideoRequest): Completable =
        Completable.fromAction(Action {
            videoDownloader
                    .download(request, appStorage.useSD)
                    .ifException(Consumer<Throwable> { e -> toastHelper.show(getMessage(e)) })
        }).subscribeOn(VIDEO_QUEUE_SCHEDULER)

    fun removeScheduledVideo(video: DownloadableVideo) {
        removedVideoSubject.onNext(video)
    }

    val removedScheduledVideoObservable: Observable<DownloadableVideo>
        get() = removedVideoSubject

    fun deleteVideo(video: DownloadableVideo): Completable = Completable.fromAction(Action { videoDownloader.delete(video) }).subscribeOn(VIDEO_QUEUE_SCHEDULER)

    /**
     * Each call builds a new WebServer; an IOException on start is only logged.
     */
    fun startServer() {
        try {
            WebServer(context, storageHelper).start()
        } catch (e: IOException) {
            Timber.e("Start failed with " + e.message)
        }
    }
}
