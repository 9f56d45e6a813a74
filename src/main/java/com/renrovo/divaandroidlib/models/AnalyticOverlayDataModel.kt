/*
 * Mutable analytics record describing an overlay; every field has a default, so an empty
 * constructor call is valid.
 */
package com.renrovo.divaandroidlib.models

import com.renrovo.divaandroidlib.services.MenuItemType

/**
 * Left unset, overlay_type stays null and time_spent takes the current clock value.
 */
data class AnalyticOverlayDataModel(
    var overlay_id: String = "",
    var overlay_template: String = "",
    var overlay_mode: String = "",
    var overlay_type: MenuItemType? = null,
    var time_spent: Int = System.currentTimeMillis().toInt()
)
