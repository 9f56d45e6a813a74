/*
 * Holds one HAR entry: ids, title, navigation link and display mode.
 */
package com.renrovo.divaandroidlib.services.PushEngine

data class HARItem(
        val id : String,
        val trackingId : String,
        var title : String,
        val navigationLink : String,
        val mode : HARItemMode
)
