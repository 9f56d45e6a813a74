package com.renrovo.android.ottframework.core.settings.entity

/** A data class grouping the settings flags */
data class SettingsBundle(
        val notifications: Boolean,
        val results: Boolean,
        val onlyWifiDownload: Boolean,
        val useSD: Boolean)
