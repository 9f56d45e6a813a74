/*
 * Converts between a DownloadableVideo and its Realm row for scheduled downloads. convertToRealm
 * stores the id and five named videoInfo entries under the caller's key. convertFromRealm rebuilds
 * a video from those same columns and always marks it SCHEDULED.
 */
package com.renrovo.android.ottframework.core.model.cache.realm.scheduledDownloads

import com.renrovo.android.offlinevideo.DownloadState
import com.renrovo.android.offlinevideo.DownloadableVideo
import com.renrovo.android.ottframework.core.model.cache.realm.RealmMapper

class ScheduledDownloadsMapper: RealmMapper<DownloadableVideo, RealmScheduledDownloadItem> {
    override fun convertFromRealm(realm: RealmScheduledDownloadItem): DownloadableVideo {
        // These key names must match the ones read in convertToRealm so that a round trip keeps
        // all five entries. Any other videoInfo entries are lost.
        val videoInfo = hashMapOf(
                Pair("title", realm.title),
                Pair("subtitle", realm.subtitle),
                Pair("selected_quality_label", realm.qualityLabel),
                Pair("typeCode", realm.typeCode),
                Pair("season", realm.season))

        // The second constructor argument is always null here, and the saved download state is not
        // restored.
        return DownloadableVideo(realm.id, null, videoInfo, DownloadState.SCHEDULED)
    }

    override fun convertToRealm(video: DownloadableVideo, key: String, cacheExpireTime: Long): RealmScheduledDownloadItem {
        val id = video.id
        // Missing or null entries become empty strings.
        val title = video.videoInfo["title"] ?: ""
        val subtitle = video.videoInfo["subtitle"] ?: ""
        val qualityLabel = video.videoInfo["selected_quality_label"] ?: ""
        val typeCode = video.videoInfo["typeCode"] ?: ""
        val season = video.videoInfo["season"] ?: ""

        return RealmScheduledDownloadItem(key, id, title, subtitle, qualityLabel, typeCode, season)
    }
}
