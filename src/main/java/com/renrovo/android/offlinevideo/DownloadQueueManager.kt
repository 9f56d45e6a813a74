/*
 * Manages a queue of offline video downloads on top of a shared persistence manager. add() stores
 * a QUEUED descriptor and schedules a list job; that job asks a format handler for the item list,
 * writes the video data XML, stores the items and schedules one job per item on a priority thread
 * pool. Item jobs report progress into a PublishSubject, which callers read through
 * getVideoProgressObservable(). Each VideoItem keeps a link to its running job, so pause(),
 * delete() and item errors can cancel it. The activation observable pauses or resumes the pool and
 * requeues stored FAILED or QUEUED items.
 */
package com.renrovo.android.offlinevideo

import android.content.Context
import android.util.Log

import com.annimon.stream.Exceptional
import com.annimon.stream.Stream
import com.annimon.stream.function.Consumer
import com.annimon.stream.function.ThrowableSupplier

import com.renrovo.android.offlinevideo.contentprotection.URIStringProtection
import com.renrovo.android.offlinevideo.exceptions.VideoAlreadyExistingException
import com.renrovo.android.offlinevideo.exceptions.VideoNotExistingException
import com.renrovo.android.offlinevideo.exceptions.WrongStateException
import com.renrovo.android.offlinevideo.format.FormatFactory
import com.renrovo.android.offlinevideo.format.IFormatHandler
import com.renrovo.android.offlinevideo.http.Downloader
import com.renrovo.android.offlinevideo.realm.QueuePersistenceManager
import com.renrovo.android.offlinevideo.storage.FilesystemHelper
import com.renrovo.android.offlinevideo.storage.SerializationHelper
import com.renrovo.android.offlinevideo.storage.StorageHelper
import com.renrovo.android.offlinevideo.storage.Writer

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import java.util.UUID
import java.util.concurrent.PriorityBlockingQueue

/**
 * poolSize sets both the executor size and the comparator that orders waiting jobs. Building the
 * manager subscribes to activationStateObservable and also requeues pending items right away.
 */
class DownloadQueueManager(poolSize: Int, context: Context, activationStateObservable: Observable<Boolean>) {

    /**
     * A PublishSubject sends only to current subscribers, so a subscriber that arrives late misses
     * earlier progress events.
     */
    private val videoProgressSubject = PublishSubject.create<DownloadableVideoProgress>()
    private val filesystemHelper: FilesystemHelper
    private val writer: Writer
    private val downloader: Downloader
    private val persistenceManager: QueuePersistenceManager
    private val downloadThreadPool: DownloadQueueThreadExecutor

    init {

        val storageHelper = StorageHelper.getInstance(context, context.packageName)
        filesystemHelper = FilesystemHelper(storageHelper, context)
        writer = Writer(context, storageHelper)
        downloader = Downloader(writer)
        persistenceManager = QueuePersistenceManager.getInstance(context, SerializationHelper(context), filesystemHelper)

        // The comparator takes the persistence directory and poolSize, so the order of queued jobs
        // depends on stored state. poolSize is only the initial capacity of the
        // PriorityBlockingQueue.
        val queueComparator = DownloadQueueComparator(persistenceManager.getDirectory(), poolSize)
        downloadThreadPool = DownloadQueueThreadExecutor(poolSize, PriorityBlockingQueue(poolSize, queueComparator))

        // observeOn(io) moves the requeue off the emitting thread. On true, items are requeued
        // before resume() so the waiting jobs are already there when workers start. On false, the
        // pool pauses but keeps its queued jobs.
        activationStateObservable
                .observeOn(Schedulers.io())
                .subscribe {
                    if (it) {
                        reinjectPendingVideos()
                        downloadThreadPool.resume()
                    } else {
                        downloadThreadPool.pause()
                    }
                }
        // This runs once at construction whatever the activation state is. resumeItemDownload
        // skips items that already hold a job link, so a later activation does not schedule those
        // items twice.
        reinjectPendingVideos()
    }

    /**
     * Each item gets its own ProgressManager. The Consumer sends item failures to
     * onPartialVideoError. The back link from item to job is what removeDownloadJob uses to cancel
     * it later.
     */
    internal fun createDownloadItemJob(videoDescriptor: DownloadableVideo, videoItem: VideoItem): WorkerJob {
        val progressManager = ProgressManager(videoDescriptor, videoItem, videoProgressSubject, persistenceManager)
        val itemJob = DownloadVideoJob(videoDescriptor, videoItem, downloader, progressManager, persistenceManager, Consumer { this.onPartialVideoError(it) })

        videoItem.associatedWorkerJob = itemJob
        return itemJob
    }

    private fun createDownloadListJob(formatHandler: IFormatHandler, videoDescriptor: DownloadableVideo, protectionFunction: URIStringProtection, saveToSD: Boolean): WorkerJob {

        return object : WorkerJob(videoDescriptor.id) {
            override fun run() {
                try {
                    // Every call returns a fresh random UUID, so stored file names do not depend
                    // on the source, and two calls with the same source give different names.
                    class QueueFileNameProvider : FileNameProvider {
                        override fun getFileName(source: String): String {
                            return UUID.randomUUID().toString()
                        }
                    }

                    val fileNameProvider = QueueFileNameProvider()
                    // toList() makes the list concrete so it can be both stored and iterated.
                    // Items are stored before any item job is scheduled.
                    val downloadItems = formatHandler.getDownloadList(videoDescriptor, protectionFunction, writer, fileNameProvider, saveToSD).toList()
                    val destinationPath = "(INT)" + filesystemHelper.videoStorePath(videoDescriptor.id)
                    writer.writeFromString(destinationPath, formatHandler.getVideoData(videoDescriptor).getVideoDataXML())
                    persistenceManager.addVideoItems(downloadItems)
                    for (item in downloadItems) {
                        downloadThreadPool.execute(createDownloadItemJob(videoDescriptor, item))
                    }
                    Log.d(DownloadQueueManager.TAG, videoDescriptor.id + ": download list completed")
                } catch (ex: Exception) {
                    videoDescriptor.setPercentageAndState(0, DownloadState.FAILED)
                    persistenceManager.update(videoDescriptor)
                    videoProgressSubject.onNext(DownloadableVideoProgress(videoDescriptor, videoDescriptor.getState(), videoDescriptor.completionPercentage))
                }

            }
        }
    }

    /**
     * The exception thrown here is caught by the Exceptional suppliers in pause() and resume() and
     * returned as a failed result.
     */
    private fun forceFindVideo(videoId: String): DownloadableVideo {
        return persistenceManager.findVideoDescriptor(videoId).orElseThrow {
            throw VideoNotExistingException("The specified video does not exists")
        }
    }

    /**
     * When one item fails, only the video's still-QUEUED items are cancelled. Items in any other
     * state keep going.
     */
    private fun onPartialVideoError(videoId: String) {
        persistenceManager.findByVideoId(videoId)
                .filter { vi -> vi.state == DownloadState.QUEUED }
                .forEach { this.removeDownloadJob(it) }
    }

    /**
     * Example: video A has two FAILED items and one QUEUED item. All three are rescheduled and set
     * QUEUED, then A itself is set QUEUED once (because of distinct()), keeping its current
     * percentage.
     */
    private fun reinjectPendingVideos() {
        val items = persistenceManager.getJournal()
                .filter { it.state == DownloadState.FAILED || it.state == DownloadState.QUEUED }
                .toList()

        resumeItems(items)

        val videoIds = items.map { it.downloadableVideoId }.distinct()
        for (videoId in videoIds) {
            persistenceManager.findVideoDescriptor(videoId).ifPresent {
                it.setPercentageAndState(it.completionPercentage, DownloadState.QUEUED)
                persistenceManager.update(it)
            }
        }
    }

    /**
     * Does nothing when there is no job link, so repeated calls are harmless. Clearing the link
     * lets resumeItemDownload schedule the item again later.
     */
    private fun removeDownloadJob(videoItem: VideoItem) {
        val itemJob = videoItem.associatedWorkerJob
        if (itemJob != null) {
            itemJob.setCancelled(true)
            downloadThreadPool.remove(itemJob)
            videoItem.associatedWorkerJob = null
        }
    }

    /**
     * A ProgressManager with no item reports 0 of 100, which stores and publishes a reset
     * percentage for the whole video.
     */
    private fun resetProgress(videoDescriptor: DownloadableVideo) {
        ProgressManager(videoDescriptor, null, videoProgressSubject, persistenceManager).updateProgress(0, 100)
    }

    /**
     * The guard stops a second job for an item that already has one. If the item's descriptor is
     * not found, nothing is scheduled.
     */
    private fun resumeItemDownload(videoItem: VideoItem) {
        if (videoItem.associatedWorkerJob != null)
            return
        persistenceManager.findVideoDescriptor(videoItem.downloadableVideoId).ifPresent {
            downloadThreadPool.execute(createDownloadItemJob(it, videoItem))
        }
    }

    /**
     * The state becomes QUEUED even when resumeItemDownload scheduled nothing. All items are
     * stored in one batch afterwards.
     */
    private fun resumeItems(items: List<VideoItem>) {
        for (item in items) {
            resumeItemDownload(item)
            item.state = DownloadState.QUEUED
        }
        persistenceManager.updateItems(items)
    }

    /**
     * A duplicate id gives a failed Exceptional instead of a thrown exception. Errors from
     * FormatFactory or persistence are captured the same way. The descriptor is stored before the
     * list job runs, so getVideos() shows it at once.
     */
    fun add(request: VideoRequest, saveToSD: Boolean): Exceptional<DownloadableVideo> {

        val existingVideo = persistenceManager.findVideoDescriptor(request.videoId)
        if (existingVideo.isPresent())
            return Exceptional.of(VideoAlreadyExistingException("Video already exists in the directory"))

        return Exceptional.of(ThrowableSupplier<DownloadableVideo, Throwable> {
            val formatHandler = FormatFactory.create(request.videoType, request.desiredKbps, request.audioTrack, downloader, persistenceManager)
            val videoDescriptor = DownloadableVideo(request.videoId, request.url, request.params, DownloadState.QUEUED)
            persistenceManager.add(videoDescriptor)
            downloadThreadPool.execute(createDownloadListJob(formatHandler, videoDescriptor, request.sourceUriProtector, saveToSD))
            videoDescriptor
        })
    }

    /**
     * Jobs are cancelled before items, descriptor and files are removed. The DELETED state is set
     * only on the object passed in, because its stored record is already gone.
     */
    fun delete(video: DownloadableVideo) {
        val videoId = video.id
        persistenceManager.findByVideoId(videoId)
                .forEach { this.removeDownloadJob(it) }

        persistenceManager.removeVideoItems(videoId)
        persistenceManager.remove(video)
        filesystemHelper.deleteVideo(videoId)
        video.setPercentageAndState(0, DownloadState.DELETED)
    }

    fun getVideoProgressObservable(): Observable<DownloadableVideoProgress> {
        // publish().refCount() shares one upstream subscription among subscribers.
        // distinctUntilChanged drops consecutive events that compare equal. Each call builds a new
        // chain.
        return videoProgressSubject.publish().refCount().distinctUntilChanged()
    }

    fun getVideos(): Stream<DownloadableVideo> {
        return persistenceManager.videos
    }

    /**
     * Only QUEUED or DOWNLOADING videos can be paused. Only QUEUED items are cancelled and set
     * SUSPENDED, so an item that is already downloading is not stopped here.
     */
    fun pause(videoId: String): Exceptional<DownloadableVideo> {
        return Exceptional.of(ThrowableSupplier<DownloadableVideo, Throwable> {
            val downloadableVideo = forceFindVideo(videoId)
            if (downloadableVideo.state != DownloadState.QUEUED && downloadableVideo.state != DownloadState.DOWNLOADING)
                throw WrongStateException("The state of the video is nor QUEUED or DOWNLOADING")
            downloadableVideo.state = DownloadState.SUSPENDED
            val videoItems = persistenceManager.findByVideoId(videoId)
                    .filter { it.state == DownloadState.QUEUED }
                    .toList()
            for (videoItem in videoItems) {
                removeDownloadJob(videoItem)
                videoItem.state = DownloadState.SUSPENDED
            }
            persistenceManager.updateItems(videoItems)
            resetProgress(downloadableVideo)
            persistenceManager.update(downloadableVideo)
            downloadableVideo
        })
    }

    /**
     * Only SUSPENDED or FAILED videos can be resumed. Their FAILED and SUSPENDED items are
     * rescheduled, and progress restarts at 0 before the descriptor is stored.
     */
    fun resume(videoId: String): Exceptional<DownloadableVideo> {
        return Exceptional.of(ThrowableSupplier<DownloadableVideo, Throwable> {
            val downloadableVideo = forceFindVideo(videoId)
            if (downloadableVideo.state != DownloadState.SUSPENDED && downloadableVideo.state != DownloadState.FAILED)
                throw WrongStateException("The state of the video is nor SUSPENDED or FAILED")
            downloadableVideo.state = DownloadState.QUEUED
            val items = persistenceManager.findByVideoId(videoId)
                    .filter { it.state == DownloadState.FAILED || it.state == DownloadState.SUSPENDED }
                    .toList()
            resumeItems(items)
            resetProgress(downloadableVideo)
            persistenceManager.update(downloadableVideo)
            downloadableVideo
        })
    }

    companion object {
        private val TAG = "DownloadQueueManager"
    }
}
