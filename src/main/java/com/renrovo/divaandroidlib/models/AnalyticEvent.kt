package com.renrovo.divaandroidlib.models

/**
 * One tracked event: its type (e.g. "video_start"), whether the user caused it, its arguments, the
 * resolver's entries when it happened and the four settings of its tracking item, resolved.
 */
data class AnalyticEvent(
        val type: String,
        val interactive: Boolean,
        val eventArguments: Map<String, Any>,
        val context: Map<String, String>,
        val setting1: String,
        val setting2: String,
        val setting3: String,
        val setting4: String)
