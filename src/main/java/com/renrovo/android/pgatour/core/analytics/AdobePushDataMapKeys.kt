/*
 * Holds the string keys for entries in Adobe push notification data maps.
 */
package com.renrovo.android.pgatour.core.analytics

enum class AdobePushDataMapKeys(val key: String) {
    DID("_dId"),
    MID("_mId"),
    BODY("body"),
    TITLE("title"),
    SLUG("slug"),
    ACTION("action")
}
