/*
 * Names the kinds of analytics events, each holding a lowercase string that toString returns, so
 * the enum can be used directly wherever an event name string is needed.
 */
package com.renrovo.android.ottframework.core.analytics

enum class AnalyticsEventType(private val value: String) {
    DEFAULT("default"),
    PLAY_VIDEO("play_video"),
    DOWNLOAD_VIDEO ("download_video"),
    SOFTCHECK("softcheck"),
    LOGIN("login"),
    LOGOUT("logout"),
    OPEN_ONBOARDING("open_onboarding"),
    LINK_ACTION("link_action"),
    GET_FEED("get_feed"),
    FEED_LOADED("feed_loaded"),
    FEED_ERROR("feed_error"),
    SHOW_SCREEN("show_screen"),
    HIDE_SCREEN("hide_screen"),
    DIVA_EVENT("diva_event");

    override fun toString(): String {
        return value
    }

}
