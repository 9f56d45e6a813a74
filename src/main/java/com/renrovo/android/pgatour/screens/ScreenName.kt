/*
 * Enumerates the screens the app can route to and maps a name string back to one of them,
 * defaulting to MAIN.
 */
package com.renrovo.android.pgatour.screens

import com.renrovo.android.ottframework.ui.base.screens.IScreen

enum class ScreenName : IScreen {
    SPLASH,
    MAIN,
    WEB,
    PRINCIPLE_PARTNERS_WEB,
    FEED,
    FEED_SCHEDULE,
    CALENDAR,
    LOGIN,
    PROFILE,
    PLAY_VIDEO_MODAL,
    ONBOARDING,
    SUBSCRIBE,
    RESTOREPASSWORD,
    PRINCLIPLE_PARTNERS;
    companion object {
        /**
         * Matches the exact constant name, case-sensitive: "FEED" gives FEED, while "feed", an
         * empty string or null all give MAIN.
         */
        fun getByName(name: String?): ScreenName {
            name?.let { nonNullName ->
                if (nonNullName.length != 0) {
                    for (s in ScreenName.values()) {
                        if (s.toString() == nonNullName) {
                            return s
                        }
                    }
                }
            }
            return ScreenName.MAIN
        }

    }

}
