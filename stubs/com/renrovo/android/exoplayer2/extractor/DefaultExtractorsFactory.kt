// Stand-in for the container extractors of the renrovo ExoPlayer 2.10 fork (a renderer, not rebuilt).
package com.renrovo.android.exoplayer2.extractor

class DefaultExtractorsFactory
