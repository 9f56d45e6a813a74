/*
 * Turns app actions into AnalyticsEvent objects and hands each one to the injected
 * AnalyticsProcessor, with one track call per method. Each event carries a fixed
 * AnalyticsEventType and, where relevant, a map of string details. Every method is open, so a
 * subclass can change or drop single events.
 */
package com.renrovo.android.ottframework.core.interactors

import com.renrovo.android.ottframework.core.analytics.AnalyticsEvent
import com.renrovo.android.ottframework.core.analytics.AnalyticsEventType
import com.renrovo.android.ottframework.core.analytics.AnalyticsProcessor
import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.core.dto.Link
import com.renrovo.android.ottframework.core.dto.videoId

open class AnalyticsHelper(
       private val processor: AnalyticsProcessor) {


    open fun trackOpenOnboarding() {
        processor.track(
                AnalyticsEvent(
                        eventType = AnalyticsEventType.OPEN_ONBOARDING
                )
        )
    }

    open fun trackLogin() {
        processor.track(
                AnalyticsEvent(
                        eventType = AnalyticsEventType.LOGIN
                )
        )
    }

    open fun trackLogout() {
        processor.track(
                AnalyticsEvent(
                        eventType = AnalyticsEventType.LOGOUT
                )
        )
    }

    /**
     * A null url is sent as an empty item_name, so the key is always present.
     */
    open fun trackFeedLoad(url: String?) {
        processor.track(
                AnalyticsEvent(
                        dataBundle = mapOf("item_name" to (url ?: "")),
                        eventType = AnalyticsEventType.GET_FEED
                )
        )
    }

    /**
     * The id comes from the Item.videoId extension. When it is null, the event carries an empty
     * map and PLAY_VIDEO is still tracked.
     */
    open fun trackDivaOpen(item: Item) {
        processor.track(
                AnalyticsEvent(
                        dataBundle =
                                item.videoId?.let { mapOf(VIDEO_ID to it) } ?: emptyMap(),
                        eventType = AnalyticsEventType.PLAY_VIDEO
                )
        )
    }

    /**
     * The item argument is ignored. action_content prefers the link's url: a non-empty url is sent
     * as it is, and an empty one is replaced by link.action.name.
     */
    open fun trackItemLink(link: Link, @Suppress("UNUSED_PARAMETER")item: Item? = null) {
        processor.track(
                AnalyticsEvent(
                        dataBundle = mapOf(
                                "action_behavior" to link.behavior.name,
                                "action_content" to if (link.url.isNotEmpty()) link.url else link.action.name
                        ),
                        eventType = AnalyticsEventType.LINK_ACTION
                )
        )
    }

    /**
     * Uses the same VIDEO_ID key as trackDivaOpen, so both events name the video the same way.
     */
    open fun trackVideoDownload(videoId: String) {
        processor.track(
                AnalyticsEvent(
                        dataBundle =  mapOf(VIDEO_ID to videoId),
                        eventType = AnalyticsEventType.DOWNLOAD_VIDEO
                )
        )
    }

    open fun trackSoftEntitlement() {
        processor.track(
                AnalyticsEvent(
                        eventType = AnalyticsEventType.SOFTCHECK
                )
        )
    }

    companion object {
        /**
         * Key under which trackDivaOpen and trackVideoDownload store video ids in event bundles.
         */
        const val VIDEO_ID = "videoId"
    }
}
