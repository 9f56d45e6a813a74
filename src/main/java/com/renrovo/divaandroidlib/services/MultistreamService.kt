/*
 * Declares a service that keeps a polled list of MRSS items, publishes changes through
 * videoListModelChange and finds the item after or before a given video id. Settings, resolvers
 * and video data reach it through the methods below.
 */
package com.renrovo.divaandroidlib.services

import android.support.annotation.CallSuper

import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.models.MRSSModel
import com.renrovo.divaandroidlib.models.VideoDataModel
import com.renrovo.divaandroidlib.models.settings.SettingsVideoListModel

interface MultistreamService: DivaService {
    val videoListModel: List<MRSSModel>
    val videoListModelChange: Event<List<MRSSModel>>

    fun startPolling()

    fun stopPolling()

    fun resume()

    fun next(currentVideoId: String?): MRSSModel?

    fun previus(currentVideoId: String?): MRSSModel?

    fun init(settingsService: SettingsService, stringResolverService: StringResolverService)

    /**
     * Overrides must call super, which runs the base disposal.
     */
    @CallSuper
    override fun dispose() {
        super.dispose()
    }

    fun receiveVideoData(old: VideoDataModel?, newModel: VideoDataModel)

    fun receiveSettings(settings: SettingsVideoListModel?)

}
