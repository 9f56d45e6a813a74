package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlay
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlayBodyPbpCom
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlayPbpComUtils

/**
 * The timeline of the alternate timeline mode: the push engine's timeline items as a row of
 * TimelineCardViews along the bottom edge, slid up into view and down out of it. Picking a card
 * seeks to its item and closes the timeline.
 */
class TimelineConstraintLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : UIView(context, attrs, defStyleAttr) {

    /** Called as a slide starts, with the visibility the timeline will have when it ends. */
    interface OnAnimationStartedListener {
        fun onAnimationStarted(timelineFutureVisibility: Boolean)
    }

    /** Called with the open state after it changes. */
    interface OnTimelineOnScreenListener {
        fun onTimelineOnScreen(timelineOnScreen: Boolean)
    }

    private var onAnimationStartedListener: OnAnimationStartedListener? = null
    private var onTimelineOnScreenListener: OnTimelineOnScreenListener? = null
    private var isOnScreen = false
    private var items: List<PlayByPlay> = emptyList()
    private val row = LinearLayout(context)

    init {
        val scroller = HorizontalScrollView(context)
        scroller.addView(row)
        addView(scroller, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            bottomToBottom = LayoutParams.PARENT_ID
        })
    }

    fun setOnAnimationStartedListener(listener: OnAnimationStartedListener?) {
        onAnimationStartedListener = listener
    }

    fun setOnTimelineOnScreen(listener: OnTimelineOnScreenListener?) {
        onTimelineOnScreenListener = listener
    }

    fun onScreen(): Boolean = isOnScreen

    override fun initialize(divaEngine: DivaEngine) {
        updateData(items)
    }

    /** One card per play-by-play or commentary item, oldest first. */
    fun updateData(items: List<PlayByPlay>) {
        this.items = items
        val engine = engine ?: return
        for (i in 0 until row.childCount) (row.getChildAt(i) as? UIView)?.disposeComponents()
        row.removeAllViews()
        val platforms = engine.settingsService.settingData?.video?.videoPlatformsPriority ?: emptyList()
        for (item in items) {
            val body = item.body as? PlayByPlayBodyPbpCom ?: continue
            val card = TimelineCardView(context)
            card.initializeComponents(engine)
            card.setItem(item, PlayByPlayPbpComUtils.isMulticam360(item, platforms))
            card.multicamButtonSetImage(PlayByPlayPbpComUtils.isMulticam360(item, platforms))
            card.multicamButtonSetVisible(engine.multicamService.isEnabled() && PlayByPlayPbpComUtils.isMulticam(item, platforms))
            card.setOnClickListener {
                engine.mediaPlayerService.seekToDate(item.timecode, body.seekOffset)
                listAnimateDown()
            }
            row.addView(card, LinearLayout.LayoutParams(Commons.Math.dpToPx2(context, 240), ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }

    fun listAnimateUp() {
        if (isOnScreen || items.isEmpty()) return
        onAnimationStartedListener?.onAnimationStarted(true)
        isOnScreen = true
        onTimelineOnScreenListener?.onTimelineOnScreen(true)
        visibility = View.VISIBLE
        row.translationY = height.toFloat()
        row.animate().translationY(0f).setDuration(ANIMATION_DURATION).start()
    }

    fun listAnimateDown() {
        if (!isOnScreen) return
        onAnimationStartedListener?.onAnimationStarted(false)
        row.animate().translationY(height.toFloat()).setDuration(ANIMATION_DURATION).withEndAction { closeWithOutAnimation() }.start()
    }

    fun closeWithOutAnimation() {
        row.animate().cancel()
        visibility = View.GONE
        if (!isOnScreen) return
        isOnScreen = false
        onTimelineOnScreenListener?.onTimelineOnScreen(false)
    }

    override fun dispose() {
        // The cards were disposed with the other sub views before this runs.
        row.removeAllViews()
        onAnimationStartedListener = null
        onTimelineOnScreenListener = null
        super.dispose()
    }

    companion object {
        private const val ANIMATION_DURATION = 300L
    }
}
