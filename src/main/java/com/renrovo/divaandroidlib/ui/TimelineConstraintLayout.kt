/*
 * Holds the filtered play-by-play items and a horizontal RecyclerView of cards built in
 * inflateLayout; updateData refreshes them, and the card adapter reads the same items and the
 * engine. listAnimateUp and listAnimateDown only act when the open flag differs from the wanted
 * state, and each first tells the started listener, then changes the flag through setOpen, then
 * tracks. closeWithOutAnimation hides at once, with no slide. Since list is lateinit,
 * inflateLayout has to run before updateData or any animation.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlay
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlayBodyPbpCom
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlayPbpComUtils

/**
 * The alternate timeline of PlayerWrapperFrameLayout: a row of TimelineCardViews, one for each
 * play-by-play item of the push engine, that slides up from the bottom of the player and back down.
 * A tap on a card seeks the player to its item. Opening and closing are tracked with the time it
 * stayed open.
 */
class TimelineConstraintLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : UIView(context, attrs, defStyleAttr) {

    /** Called as a transition starts, with the visibility the timeline will have when it ends. */
    interface OnAnimationStartedListener {
        fun onAnimationStarted(timelineFutureVisibility: Boolean)
    }

    /** Called with the open state after it changes. */
    interface OnTimelineOnScreenListener {
        fun onTimelineOnScreen(timelineOnScreen: Boolean)
    }

    /**
     * Both listeners are optional and are dropped in dispose.
     */
    private var onAnimationStartedListener: OnAnimationStartedListener? = null
    private var onTimelineOnScreen: OnTimelineOnScreenListener? = null
    /**
     * Guards the two animations, so calling either one twice in a row does nothing the second
     * time.
     */
    private var open = false
    /**
     * Set when the timeline opens; trackClose measures the open time from it.
     */
    private var openAtMillisec = 0L
    /**
     * Already filtered; the adapter reads this list directly.
     */
    private var items: List<PlayByPlay> = emptyList()
    private lateinit var list: RecyclerView

    override fun inflateLayout(context: Context) {
        list = RecyclerView(context)
        list.id = View.generateViewId()
        list.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        list.adapter = CardAdapter()
        // Full width and wrap-content height, pinned to the parent's bottom, so the list's own
        // height is the distance it slides.
        list.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        }
        addView(list)
    }

    fun setOnAnimationStartedListener(listener: OnAnimationStartedListener?) {
        onAnimationStartedListener = listener
    }

    fun setOnTimelineOnScreen(listener: OnTimelineOnScreenListener?) {
        onTimelineOnScreen = listener
    }

    /** Shows the items that go on the timeline: play-by-play and commentary bodies marked "T". */
    fun updateData(items: List<PlayByPlay>) {
        // Items whose body is not PlayByPlayBodyPbpCom, or has a null mode, are dropped. The check
        // is a substring test, so a mode of "XT" also passes.
        this.items = items.filter { (it.body as? PlayByPlayBodyPbpCom)?.mode?.contains("T") == true }
        list.adapter?.notifyDataSetChanged()
    }

    fun onScreen(): Boolean = open

    fun listAnimateUp() {
        if (open) return
        // Runs before the state changes, so the listener sees the visibility the timeline is
        // heading to.
        onAnimationStartedListener?.onAnimationStarted(true)
        setOpen(true)
        openAtMillisec = System.currentTimeMillis()
        engine?.analyticService?.trackTimelineOpen()
        visibility = View.VISIBLE
        // Starts one list height below its resting place. If the list has not been measured yet,
        // its height is 0 and it appears without sliding.
        list.translationY = list.height.toFloat()
        // Passing null clears the end action that listAnimateDown sets, so this slide does not
        // finish by hiding the view.
        list.animate().translationY(0f).setDuration(300).withEndAction(null)
    }

    fun listAnimateDown() {
        if (!open) return
        onAnimationStartedListener?.onAnimationStarted(false)
        setOpen(false)
        trackClose()
        // The view is made GONE only once the slide has finished, so the list stays visible while
        // it moves down.
        list.animate().translationY(list.height.toFloat()).setDuration(300).withEndAction { visibility = View.GONE }
    }

    fun closeWithOutAnimation() {
        // A cancelled animation does not run its end action, so a pending hide from
        // listAnimateDown is dropped here.
        list.animate().cancel()
        list.translationY = 0f
        visibility = View.GONE
        // A timeline that is already closed is hidden silently, with no listener call and no close
        // event.
        if (open) {
            setOpen(false)
            trackClose()
        }
    }

    /** Reports how long the timeline stayed open, in whole seconds. */
    fun trackClose() {
        // For example, if it opened 2,600 ms ago, 2.6 seconds rounds to 3.
        val seconds = Math.round((System.currentTimeMillis() - openAtMillisec) / 1000.0).toInt()
        engine?.analyticService?.trackTimelineClose(seconds)
    }

    /**
     * The flag is set before the listener runs, so a listener that calls onScreen already reads
     * the new value.
     */
    private fun setOpen(value: Boolean) {
        open = value
        onTimelineOnScreen?.onTimelineOnScreen(value)
    }

    override fun dispose() {
        onAnimationStartedListener = null
        onTimelineOnScreen = null
        items = emptyList()
        super.dispose()
    }

    private class CardHolder(val card: TimelineCardView) : RecyclerView.ViewHolder(card)

    private inner class CardAdapter : RecyclerView.Adapter<CardHolder>() {
        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardHolder {
            val card = TimelineCardView(parent.context)
            card.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT)
            // With no engine, the card is created but not initialized.
            engine?.let { card.initializeComponents(it) }
            return CardHolder(card)
        }

        override fun onBindViewHolder(holder: CardHolder, position: Int) {
            val item = items[position]
            val divaEngine: DivaEngine? = engine
            // Falls back to an empty priority list if any link in the settings chain is null.
            val platforms = divaEngine?.settingsService?.settingData?.video?.videoPlatformsPriority ?: emptyList()
            // A card is 360 only when the multicam service has 360 on and the item itself
            // qualifies as 360.
            val is360 = divaEngine?.multicamService?.is360Enabled() == true && PlayByPlayPbpComUtils.isMulticam360(item, platforms)
            holder.card.setItem(item, is360)
            holder.card.multicamButtonSetImage(is360)
            // The multicam button shows for both 360 items and plain multicam items.
            holder.card.multicamButtonSetVisible(is360 || PlayByPlayPbpComUtils.isMulticam(item, platforms))
            holder.card.setOnClickListener {
                val body = item.body as? PlayByPlayBodyPbpCom ?: return@setOnClickListener
                divaEngine?.mediaPlayerService?.seekToDate(item.timecode, body.seekOffset)
                // An empty body type is reported as "generic".
                divaEngine?.analyticService?.trackTimelineClick(if (body.type.isEmpty()) "generic" else body.type)
            }
        }
    }
}
