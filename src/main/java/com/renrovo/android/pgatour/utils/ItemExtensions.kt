package com.renrovo.android.pgatour.utils

/**
 * Each constant carries a raw key string that may differ from its name, e.g. ADV_SSID holds
 * "csid".
 */
enum class ItemExtensions(val value: String) {
    RESOLVER_CAPTION_BUTTON_SUBSCRIBE("subscribeButtonCaption"),
    RESOLVER_CAPTION_BUTTON_LOGIN("loginButtonCaption"),
    RESOLVER_CAPTION_BUTTON_WATCHNOW("watchNowButtonCaption"),
    RESOLVER_USER_TYPES("userTypes"),
    RESOLVER_VIDEO_TYPE("videoType"),
    RESOLVER_VIDEO_TYPE_LABEL("videoTypeLabel"),
    RESOLVER_CAPTION_TOUR_SCHEDULE("tourScheduleCaption"),
    RESOLVER_CAPTION_TOUR_STATE_LABEL("tourLabel"),
    ADV_HREF("href"),
    ADV_NETWORK_ID("networkId"),
    ADV_PLAYER_PROFILE("playerProfile"),
    ADV_SSID("csid"),
    ADV_CUSTOM_ID("customId"),
    ADV_COUNTRYCODE("countryCode"),
    ADV_FRANCHISE("franchise"),
    ADV_PAGE_TYPE("pageType"),
    ADV_USER_TYPE("userType"),
    ADV_SMARTPHONE_WIDTH("smartphoneWidth"),
    ADV_SMARTPHONE_HEIGHT("smartphoneHeight"),
    ADV_TABLET_WIDTH("tabletWidth"),
    ADV_TABLET_HEIGHT("tabletHeight"),
    ADV_TOUR("tour"),
    /**
     * Start and end dates exist in both hyphenated and camel-case key forms, kept as separate
     * constants.
     */
    DATE_START("start-date"),
    DATE_END("end-date"),
    DATE_START_CC("startDate"),
    DATE_END_CC("endDate"),
    RESOLVER_LEADERBOARD_TODAY ("leaderboardToday"),
    RESOLVER_LEADERBOARD_THRU ("leaderboardThru"),
    RESOLVER_LEADERBOARD_TSCORE ("leaderboardScore"),
    APPBAR_LOGO_TYPE("logoType"),
    PRESENTED_BY_TEXT("presentedByText"),
    PRESENTED_BY_LOGO("presentedByLogo"),
    VIDEO_DURATION_SECONDS("durationInSeconds");
}
