/*
 * Holds one entry of a Diva descriptor's source list.
 */
package com.renrovo.android.offlinevideo.format

data class VideoSource(val name: String,
                       val format: String,
                       val offset: String,
                       val uri: String)
