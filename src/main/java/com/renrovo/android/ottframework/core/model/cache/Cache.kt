/*
 * Declares the cache for vocabulary, config, feed responses, the raw user JSON and the list of
 * videos scheduled for download. Vocabulary and feeds each have a normal and a forced getter, and
 * feeds are addressed by their URL.
 */
package com.renrovo.android.ottframework.core.model.cache

import com.renrovo.android.offlinevideo.DownloadableVideo
import com.renrovo.android.ottframework.core.api.reponses.ResponseVocabulary
import com.renrovo.android.ottframework.core.api.reponses.config.ResponseConfig
import com.renrovo.android.ottframework.core.api.reponses.feed.ResponseFeed
import com.google.gson.JsonElement

internal interface Cache {
    fun saveVocabulary(vocabulary: ResponseVocabulary)
    fun getVocabulary(): ResponseVocabulary?
    fun getForcedVocabulary(): ResponseVocabulary?

    fun saveUserResponse(user: JsonElement)
    fun getUserResponse(): JsonElement?
    fun clearUser()

    fun saveConfig(config: ResponseConfig)
    fun getConfig(): ResponseConfig?

    fun saveFeed(url: String, feed: ResponseFeed)
    fun getFeed(url: String): ResponseFeed?
    fun getForcedFeed(url: String): ResponseFeed?

    fun saveScheduledVideo(item: DownloadableVideo) : Boolean
    fun getScheduledVideosList() : List<DownloadableVideo>
    fun removeScheduledVideos()
    fun removeScheduledVideo(video: DownloadableVideo)
}
