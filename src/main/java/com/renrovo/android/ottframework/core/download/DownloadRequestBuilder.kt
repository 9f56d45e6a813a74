/*
 * Builds VideoRequests for offline download, either from a catalog Item or from an already known
 * DownloadableVideo. Both paths produce a bitrate and a bundle map with the keys title, subtitle,
 * selected_quality_label and bitrate, which is the same key set the DownloadableVideo path reads
 * back from videoInfo. Each request carries a URI protection that tokenizes URIs against the
 * configured tokenization service. When tokenization is refused, that protection logs in again at
 * most once across concurrent callers and then retries with the fresh access token.
 */
package com.renrovo.android.ottframework.core.download

import com.renrovo.android.foundation.strings.Translator
import com.renrovo.android.offlinevideo.DownloadableVideo
import com.renrovo.android.offlinevideo.VideoRequest
import com.renrovo.android.offlinevideo.VideoType
import com.renrovo.android.offlinevideo.contentprotection.ServerSideURITokenization
import com.renrovo.android.offlinevideo.contentprotection.URIStringProtection
import com.renrovo.android.offlinevideo.exceptions.AuthorizationException
import com.renrovo.android.offlinevideo.http.Downloader
import com.renrovo.android.ottframework.core.api.rxjava.fakefeed.FakeQualitiesHelper
import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.core.dto.bitrate
import com.renrovo.android.ottframework.core.dto.qualityLabel
import com.renrovo.android.ottframework.core.dto.videoId
import com.renrovo.android.ottframework.core.interactors.AnalyticsHelper
import com.renrovo.android.ottframework.core.interactors.AppConfigWrapper
import com.renrovo.android.ottframework.core.interactors.ReLoginInteractor
import com.renrovo.android.ottframework.core.settings.AppStorage

class DownloadRequestBuilder(private val appConfigWrapper: AppConfigWrapper, private val appStorage: AppStorage, private val translator: Translator, private val analyticsHelper: AnalyticsHelper, private val reLoginInteractor: ReLoginInteractor, private val downloader: Downloader) {

    /**
     * Returns null when the item has no videoId; in that case no download is tracked in analytics.
     */
    fun buildRequest(item: Item): VideoRequest? = item.videoId?.let {
        val bitrate = parseBitrate(item.bitrate)
        val bundleParams = getBundleParams(item, bitrate)
        analyticsHelper.trackVideoDownload(it)
        getVideoRequest(bitrate, it, bundleParams)
    }

    fun buildRequest(video: DownloadableVideo): VideoRequest {
        val bitrate = getBitrate(video)
        val bundleParams = getBundleParams(video, bitrate)
        return getVideoRequest(bitrate, video.id, bundleParams)
    }

    private fun getVideoRequest(bitrate: Int, videoId: String, bundleParams: Map<String, String?>): VideoRequest {
        return VideoRequest(
                videoId,
                appConfigWrapper.downloadPath(videoId),
                VideoType.DIVA_VIDEODATA,
                bitrate,
                "",
                getUriStringProtection(videoId),
                bundleParams
        )
    }

    private fun getUriStringProtection(videoID: String): URIStringProtection {
        return ServerSideURITokenizationWithTokenAutoRefresh(translator.apply(appConfigWrapper.tokenizationUrl), videoID)
    }

    /**
     * Reads the bitrate from the stored videoInfo, falling back to the default as parseBitrate
     * does.
     */
    private fun getBitrate(video: DownloadableVideo): Int = parseBitrate(video.videoInfo["bitrate"])

    private fun getBundleParams(video: DownloadableVideo, bitrate: Int): Map<String, String?> {
        val videoInfo = video.videoInfo
        return getBundleParams(videoInfo["title"], videoInfo["subtitle"], videoInfo["selected_quality_label"], bitrate)
    }

    private fun getBundleParams(item: Item, bitrate: Int): Map<String, String?> {
        // Joins description and title, for example "Season 1" and "Pilot" give "Season 1 - Pilot".
        val title = item.description + " - " + item.title
        val quality = item.qualityLabel ?: ""
        return getBundleParams(title, item.subtitle, quality, bitrate)
    }

    private fun getBundleParams(title: String?, subtitle: String?, quality: String?, bitrate: Int): Map<String, String?> {
        return mapOf(
                "title" to title,
                "subtitle" to subtitle,
                "selected_quality_label" to quality,
                "bitrate" to bitrate.toString()
        )
    }

    /**
     * "3000" gives 3000, while null or a non-numeric value such as "high" gives
     * FakeQualitiesHelper.DEFAULT_BITRATE.
     */
    private fun parseBitrate(bitrateString: String?): Int {
        return bitrateString?.toIntOrNull() ?: FakeQualitiesHelper.DEFAULT_BITRATE
    }

    /**
     * Inner class, so it can use appStorage, downloader and reLoginInteractor from the builder.
     */
    private inner class ServerSideURITokenizationWithTokenAutoRefresh(serviceUri: String, videoId: String) : URIStringProtection {
        private val protectTask: ServerSideURITokenization = ServerSideURITokenization(serviceUri, videoId, accessToken, downloader)
        /**
         * Getter with no backing field, so each read fetches the current token from AppStorage.
         */
        private val accessToken: String
            get() = appStorage.getAccessToken()

        @Throws(Exception::class)
        override fun protect(uri: String): String {
            var res: String = ""
            try {
                res = protectTask.protect(uri)
            } catch (e: AuthorizationException) {
                // The token that just failed is captured before taking the lock, so after waiting
                // the code can tell whether another thread has already replaced it.
                val token = accessToken
                // Re-login only if no other request has refreshed the token in the meantime
                synchronized(reLoginLock) {
                    if (token == this.accessToken) {
                        // Blocks the calling thread, while it holds the shared lock, until the
                        // re-login finishes.
                        reLoginInteractor.relogin().blockingGet()
                    }
                }
                // Retries once with whatever token is now stored; a second AuthorizationException
                // is thrown to the caller.
                protectTask.setAccessToken(this.accessToken)
                res = protectTask.protect(uri)
            }
            return res
        }
    }

    companion object {
        /**
         * Shared by every builder and every protection instance, so only one re-login runs at a
         * time.
         */
        private val reLoginLock = Any()
    }
}
