/*
 * Shows the player's subtitle cues in a nested subtitle widget, and hides itself while VR mode is
 * on. initialize finds the nested view, resets its style and cues, registers textOutput with the
 * player and subscribes to VR mode changes. dispose undoes both the subscription and the
 * registration, so each initialize needs a matching dispose. Cues reach the widget only through
 * textOutput, which forwards them to whatever subtitles holds at that moment.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.renrovo.android.exoplayer2.text.TextOutput
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R

class SubtitleView : UIView {
    var divaEngine: DivaEngine? = null
    var subtitles: com.renrovo.android.exoplayer2.ui.SubtitleView? = null

    /**
     * Cues that arrive while subtitles is still null, before initialize finds the child view, are
     * dropped.
     */
    val textOutput: TextOutput = TextOutput { cues -> subtitles?.onCues(cues) }

    constructor (context: Context) : super(context)

    constructor (context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor (context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)


    override fun dispose() {
        this.divaEngine?.uiService?.vrModeChanged?.unsubscribe(this)
        // Removes the same textOutput instance that initialize added.
        this.divaEngine?.mediaPlayerService?.basicPlayer?.player?.removeTextOutput(this.textOutput)
        this.divaEngine = null
        super.dispose()
    }


    override fun initialize(divaEngine: DivaEngine) {
        this.divaEngine = divaEngine
        this.subtitles = findViewById(R.id.exo_subtitles)
        this.subtitles?.setUserDefaultStyle()
        this.subtitles?.setUserDefaultTextSize()
        // Starts with no cues shown.
        this.subtitles?.setCues(null)
        divaEngine.mediaPlayerService?.basicPlayer?.player?.addTextOutput(this.textOutput)
        divaEngine.mediaPlayerService?.basicPlayer?.player?.addMetadataOutput { }
        // Sets the starting visibility from the current VR state, and the subscription below
        // handles later changes.
        this.isVisible(!divaEngine.uiService.vrMode)
        // Subtitles are hidden while VR mode is active
        this.divaEngine?.uiService?.vrModeChanged?.subscribe(this) {
            this.isVisible(!it)
        }

    }

    /**
     * Anything other than show hides the view as GONE, so it also takes no layout space.
     */
    fun isVisible(show: Boolean){
        if (show) visibility = View.VISIBLE
        else visibility = View.GONE

    }



}
