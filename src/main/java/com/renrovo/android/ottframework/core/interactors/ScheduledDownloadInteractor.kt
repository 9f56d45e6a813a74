/*
 * Schedules and starts offline downloads for videos the user has marked as scheduled.
 * requestAndDownloadIfAvailable asks the repository about each stored scheduled video. Each reply
 * removes that video from both the repository and the download manager and turns the returned
 * video list into new download requests. downloadScheduledVideos(ScheduledVideoInfo) does the same
 * for the single video named by a push payload. Every request passes a soft entitlement check
 * before DownloadInteractor starts it, and a failed check sets the token-refresh flag on
 * StateModel.
 */
package com.renrovo.android.ottframework.core.interactors

import com.renrovo.android.offlinevideo.DownloadState
import com.renrovo.android.offlinevideo.DownloadableVideo
import com.renrovo.android.offlinevideo.VideoRequest
import com.renrovo.android.ottframework.core.api.ScheduledVideoConverter
import com.renrovo.android.ottframework.core.api.reponses.scheduledDownload.ResponseScheduledDownloadContent
import com.renrovo.android.ottframework.core.api.rxjava.fakefeed.FakeQualitiesHelper
import com.renrovo.android.ottframework.core.api.rxjava.repository.Repository
import com.renrovo.android.ottframework.core.download.DownloadManager
import com.renrovo.android.ottframework.core.download.DownloadRequestBuilder
import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.core.dto.TypeCode
import com.renrovo.android.ottframework.core.dto.bitrate
import com.renrovo.android.ottframework.core.dto.matchId
import com.renrovo.android.ottframework.core.dto.qualityLabel
import com.renrovo.android.ottframework.core.dto.season
import com.renrovo.android.ottframework.core.dto.typeCode
import com.renrovo.android.ottframework.core.dto.scheduledDownload.ScheduledDownloadVideo
import com.renrovo.android.ottframework.core.dto.scheduledDownload.ScheduledDownloadVideoBuilder
import com.renrovo.android.ottframework.core.dto.scheduledDownload.VideoTypeScheduleDownload
import com.renrovo.android.ottframework.core.model.StateModel
import com.renrovo.android.ottframework.core.push.ScheduledVideoInfo
import com.renrovo.android.ottframework.ui.base.SoftEntitlementProcessor
import com.renrovo.android.ottframework.ui.base.SoftEntitlementState

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.instance

class ScheduledDownloadInteractor(override val kodein : Kodein) : KodeinAware {

    companion object {
        /**
         * Maps schedule-response video types to the TypeCode saved with a stored video. A type not
         * listed here gives null, so typeCodesMatch returns false for it; CONDENSED counts as
         * GAME_40.
         */
        private val TYPECODES = mapOf(
            VideoTypeScheduleDownload.COACH to TypeCode.COACH,
            VideoTypeScheduleDownload.BROADCAST to TypeCode.BROADCAST,
            VideoTypeScheduleDownload.CONDENSED to TypeCode.GAME_40
        )
    }

    private val analyticsHelper: AnalyticsHelper by instance()

    private val stateModel: StateModel by instance()

    private val downloadRequestBuilder: DownloadRequestBuilder by instance()

    private val repository: Repository by instance()

    private val downloadInteractor: DownloadInteractor by instance()

    private val downloadManager: DownloadManager by instance()

    private val softEntitlementProcessor: SoftEntitlementProcessor by instance()

    private val scheduledVideoConverter: ScheduledVideoConverter by instance()

    /**
     * Collects the subscriptions created by checkSoftEntitlement.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Does nothing when no scheduled videos are stored. Repository lookups run on the io
     * scheduler, and replies are handled on the main thread.
     */
    fun requestAndDownloadIfAvailable() {
        val scheduledVideos = repository.getScheduledVideos()
        if (scheduledVideos.isNotEmpty()) {
            checkScheduledVideos(scheduledVideos).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { processResponse(it) }
                .doOnError { processError(it) }
                .subscribe()
        }
    }

    fun downloadScheduledVideos(scheduledVideoInfo: ScheduledVideoInfo) {
        // Acts only when a stored video has the pushed match id and its saved typeCode string
        // equals the pushed type; otherwise the push is ignored. The stored video is removed
        // before the download is queued, so a repeated push finds nothing.
        findVideoToDownload(scheduledVideoInfo.matchId, scheduledVideoInfo.type)?.let { video ->
            removeScheduledVideo(video)
            downloadScheduledVideos(
                listOf(
                    ScheduledDownloadVideoBuilder()
                        .setVideoId(scheduledVideoInfo.id)
                        .setVideoType(VideoTypeScheduleDownload.getByName(scheduledVideoInfo.type))
                        .build()
                ),
                video
            )
        }
    }

    /**
     * Returns null when the item has no match id. A missing or non-numeric bitrate, such as "abc",
     * falls back to FakeQualitiesHelper.DEFAULT_BITRATE.
     */
    fun buildVideoFromItem(item: Item): DownloadableVideo? {
        return item.matchId?.let {
            val bitrate = item.bitrate?.toIntOrNull() ?: FakeQualitiesHelper.DEFAULT_BITRATE

            // The subtitle joins description and title, so "Week 3" and "Home at Away" give "Week
            // 3 - Home at Away".
            val videoInfo = mapOf(
                "season" to item.season,
                "title" to item.subtitle,
                "subtitle" to item.description + " - " + item.title,
                "typeCode" to item.typeCode,
                "selected_quality_label" to item.qualityLabel,
                "bitrate" to bitrate.toString()
            )
            DownloadableVideo(it, null, videoInfo, DownloadState.SCHEDULED)
        }
    }

    /**
     * Returns the first stored video matching both id and saved typeCode, or null.
     */
    private fun findVideoToDownload(gameId: String, type: String) =
        repository.getScheduledVideos().find { video ->
            video.id == gameId && (video.videoInfo.get("typeCode") == type)
        }

    /**
     * Removes the video from the repository and the download manager together, so neither still
     * lists it as scheduled.
     */
    private fun removeScheduledVideo(downloadableVideo: DownloadableVideo) {
        repository.removeScheduledVideoItem(downloadableVideo)
        downloadManager.removeScheduledVideo(downloadableVideo)
    }

    private fun checkScheduledVideos(scheduledVideos: List<DownloadableVideo>):
            Observable<Pair<ResponseScheduledDownloadContent, DownloadableVideo>> {
        // Starts one inner check per stored video. The emitter never completes, and the empty
        // error handler drops failures, so a video whose check fails stays stored for the next
        // call.
        return Observable.create<Pair<ResponseScheduledDownloadContent, DownloadableVideo>> { emitter ->
            scheduledVideos.forEach { scheduledVideo ->
                repository.checkScheduledVideos(
                    scheduledVideo.videoInfo.get("season"),
                    scheduledVideo.id
                ).map { Pair(it, scheduledVideo) }
                    .subscribe(
                        {
                            // The video is removed only once a reply has arrived, before that
                            // reply is passed on.
                            removeScheduledVideo(scheduledVideo)
                            emitter.onNext(it)
                        },
                        {}
                    )
            }
        }
    }

    private fun processResponse(
        mappedResponse: Pair<ResponseScheduledDownloadContent, DownloadableVideo>
    ) {
        val response = mappedResponse.first
        val downloadableVideo = mappedResponse.second

        val scheduledDownloadContent = scheduledVideoConverter.convert(response)
        // Only the first schedule entry's videos are used; further entries are ignored.
        if (!scheduledDownloadContent.scheduledDownloadList.isNullOrEmpty() &&
            !scheduledDownloadContent.scheduledDownloadList[0].videos.isNullOrEmpty()
        ) {
            downloadScheduledVideos(scheduledDownloadContent.scheduledDownloadList[0].videos, downloadableVideo)
        }
    }

    private fun processError(throwable: Throwable) {
        // Errors are ignored.
    }

    private fun processSoftEntitlmentResponse(
        state: SoftEntitlementState,
        request: VideoRequest
    ) {
        // RELOGIN_SUCCESS repeats the check with the same request, and every state other than
        // SUCCESS or RELOGIN_SUCCESS is treated as a failed token refresh.
        when (state) {
            SoftEntitlementState.SUCCESS -> {
                downloadVideo(request)
            }
            SoftEntitlementState.RELOGIN_SUCCESS -> {
                checkSoftEntitlement(request)
            }
            else -> {
                onTokenRefreshFail()
            }
        }
    }

    private fun downloadVideo(
        request: VideoRequest
    ) {
        val videoId = request.videoId
        analyticsHelper.trackVideoDownload(videoId)
        downloadInteractor.downloadVideo(request).subscribe()
    }

    private fun typeCodesMatch(
        responseCode: VideoTypeScheduleDownload,
        savedTypeCode: TypeCode
    ): Boolean {
        // For example, CONDENSED against a saved GAME_40 gives true, while BROADCAST against
        // GAME_40 gives false.
        return TYPECODES[responseCode] == savedTypeCode
    }

    private fun checkSoftEntitlement(request: VideoRequest) {
        val disposable = softEntitlementProcessor.checkSoftEntitlement(request.videoId)
            .subscribe(
                { state ->
                    processSoftEntitlmentResponse(state, request)
                },
                {
                    onTokenRefreshFail()
                }
            )
        compositeDisposable.add(disposable)
    }

    private fun onTokenRefreshFail() {
        // This class only ever sets the flag to true.
        if (!stateModel.isTokeRefreshFailed) {
            stateModel.isTokeRefreshFailed = true
        }
    }

    private fun downloadScheduledVideos(
        videos: List<ScheduledDownloadVideo>,
        downloadableVideo: DownloadableVideo
    ) {
        videos.forEach { saveVideo ->

            val type = saveVideo.videoType.toString()
            val videoType = VideoTypeScheduleDownload.getByName(type)
            // The type filter applies only when the reply lists more than one video; a single
            // video is downloaded whatever its type. For example, with COACH and BROADCAST
            // returned and BROADCAST saved, only the BROADCAST video goes on.
            if (videos.size > 1) {
                val match =
                    typeCodesMatch(videoType, TypeCode.getByName(downloadableVideo.videoInfo.get("typeCode")))
                if (!match) return@forEach
            }

            // Display fields come from the stored video, but typeCode is taken from the reply's
            // type name, and season is not copied.
            val videoInfo = hashMapOf<String, String?>(
                "title" to downloadableVideo.videoInfo.get("title"),
                "subtitle" to downloadableVideo.videoInfo.get("subtitle"),
                "bitrate" to downloadableVideo.videoInfo.get("bitrate"),
                "selected_quality_label" to downloadableVideo.videoInfo.get("selected_quality_label"),
                "typeCode" to type
            )

            val newDownloadableVideo = DownloadableVideo(saveVideo.videoId, null, videoInfo, DownloadState.SCHEDULED)

            // Each kept video gets its own entitlement check, and its download starts only after a
            // SUCCESS state.
            checkSoftEntitlement(
                downloadRequestBuilder.buildRequest(newDownloadableVideo)
            )
        }
    }
}
