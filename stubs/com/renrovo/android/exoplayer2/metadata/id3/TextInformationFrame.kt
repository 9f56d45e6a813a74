// Stand-in for the ID3 text frame of the renrovo ExoPlayer 2.10 fork (a renderer, not rebuilt).
package com.renrovo.android.exoplayer2.metadata.id3

import com.renrovo.android.exoplayer2.metadata.Metadata

class TextInformationFrame(@JvmField val id: String, @JvmField val description: String?, @JvmField val value: String) : Metadata.Entry
