/*
 * Records a visited page with optional video details; omitted arguments default to empty strings.
 */
package com.renrovo.android.pgatour.core.dto

data class LastPage(
    val pageName: String = "",
    val videoId: String = "",
    val videoName: String = ""
)
