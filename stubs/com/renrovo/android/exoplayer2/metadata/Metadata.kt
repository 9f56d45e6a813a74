// Stand-in for the timed metadata classes of the renrovo ExoPlayer 2.10 fork (a renderer, not rebuilt).
package com.renrovo.android.exoplayer2.metadata

class Metadata(vararg entries: Entry) {
    interface Entry
    private val entries = entries.toList()
    fun length(): Int = entries.size
    fun get(index: Int): Entry = entries[index]
}

fun interface MetadataOutput {
    fun onMetadata(metadata: Metadata?)
}
