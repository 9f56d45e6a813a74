/*
 * Maps each item tag constant to the string stored in an item's tags.
 */
package com.renrovo.android.pgatour.utils

enum class ItemTags(val value: String) {
    IS_REPLY("isReplay"), IS_LIVE("isLive"), IS_UPCOMING("isUpcoming");
}
