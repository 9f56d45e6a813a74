// Stand-in for the renrovo ExoPlayer 2.10 fork (a renderer, not rebuilt): called members only.
package com.renrovo.android.exoplayer2.text

/** One subtitle cue: its text. */
class Cue(val text: CharSequence?)

/** Receives the cues that are current whenever they change. */
fun interface TextOutput {
    fun onCues(cues: List<Cue>)
}
