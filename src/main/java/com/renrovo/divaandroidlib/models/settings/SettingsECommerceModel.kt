/*
 * Holds the e-commerce settings. The companion is on only when feedUrl and wordTag are both
 * non-empty, and notifications are on only when tolerance is non-zero.
 */
package com.renrovo.divaandroidlib.models.settings

data class SettingsECommerceModel(val feedUrl: String = "",
        val wordTag:String = "",
        val analyticsTag:String = "",
        val iconUrl:String = "",
        val tolerance: Long = 0L,
        val showNotificationsOnce: Boolean = true) {

    val companionEnabled: Boolean
    val notificationEnabled: Boolean

    init {
        companionEnabled = feedUrl.isNotEmpty() && wordTag.isNotEmpty()
        notificationEnabled = tolerance != 0L
    }
}
