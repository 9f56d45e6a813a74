// Stand-in for the renrovo ExoPlayer 2.10 fork (a renderer, not rebuilt): called members only.
package com.renrovo.android.exoplayer2.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView
import com.renrovo.android.exoplayer2.text.Cue
import com.renrovo.android.exoplayer2.text.TextOutput

/** Shows the text of the current cues at the bottom of the player, white on the video. */
class SubtitleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs), TextOutput {
    init {
        gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
    }

    fun setUserDefaultStyle() {
        setTextColor(Color.WHITE)
        setShadowLayer(2f, 1f, 1f, Color.BLACK)
    }

    fun setUserDefaultTextSize() {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
    }

    fun setCues(cues: List<Cue>?) {
        text = cues.orEmpty().mapNotNull { it.text }.joinToString("\n")
    }

    override fun onCues(cues: List<Cue>) = setCues(cues)
}
