/*
 * Holds the data overlay settings; the default track is "menu".
 */
package com.renrovo.divaandroidlib.models.settings

class SettingsDataOverlayModel(
        val dataFolderUrl: String = "",
        val renderingFolderUrl: String = "",
        val defaultTrack: String = "menu",
        val contextualOverlayEnabled: Boolean = false)
