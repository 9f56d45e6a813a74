/*
 * Mutable holder of an optional overlay thumbnail URL, null by default.
 */
package com.renrovo.divaandroidlib.models.settings

class SettingsAssetModel(var overlayThumbnailUrl: String? = null)
