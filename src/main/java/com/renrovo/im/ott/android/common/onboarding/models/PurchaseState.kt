package com.renrovo.im.ott.android.common.onboarding.models

/**
 * Where the host goes after the page's exit command; value is the page's redirectTo parameter.
 */
enum class PurchaseState(val value: String) {
    EMPTY(""),
    STATE_START_WATCHING("startWatching"),
    STATE_OPEN_PROFILE("openProfile");

    companion object {
        /** An unknown or missing redirectTo gives EMPTY. */
        fun getUpgradeStateByValue(value: String?): PurchaseState =
            values().firstOrNull { it.value.equals(value, ignoreCase = true) } ?: EMPTY
    }
}
