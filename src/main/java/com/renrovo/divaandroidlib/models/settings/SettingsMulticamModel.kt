/*
 * Multicam settings; every field except configurationFieldURL must be given when constructing.
 */
package com.renrovo.divaandroidlib.models.settings

data class SettingsMulticamModel(
    val videoListUrl: String,
    val enable360Cameras: Boolean,
    val isVREnabledFor360video: Boolean,
    val configurationFieldURL: String = "",
)
