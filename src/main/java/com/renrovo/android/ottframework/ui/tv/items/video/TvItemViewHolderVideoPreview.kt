/*
 * Shows a TV tile with a background image and a title, and plays a preview video once the tile has
 * held focus for one second. Gaining focus starts a timer. When it fires on the main thread, a
 * VideoView is added to the tile and a PreviewVideoHelper plays the bound item from the saved
 * position. Losing focus cancels the timer, stops the helper, keeps the position that stop()
 * returns and removes the player. bindData clears the saved position only when a different item is
 * bound, so the same item resumes.
 */
package com.renrovo.android.ottframework.ui.tv.items.video

import android.support.constraint.ConstraintLayout
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.renrovo.android.ottframework.core.dto.ImageType
import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.ui.tv.items.TvItemViewHolderAbstract
import com.renrovo.android.ottframework.ui.uicomponents.OnItemGestureListener
import com.renrovo.android.ottframework.ui.video.PreviewVideoHelper
import com.devbrackets.android.exomedia.ui.widget.VideoView
import com.renrovo.ottframework.R

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action

import java.util.concurrent.TimeUnit

class TvItemViewHolderVideoPreview(itemView: View) : TvItemViewHolderAbstract(itemView) {

    private var videoView: VideoView? = null
    private var item: Item? = null
    private var videoHelper: PreviewVideoHelper? = null
    /**
     * Resume position for the preview; it becomes 0 when focus is lost before any helper exists,
     * or when another item is bound.
     */
    private var seekPosition: Long = 0
    private var disposable: Disposable? = null

    companion object {
        /**
         * Measured in seconds, because it is passed with TimeUnit.SECONDS.
         */
        private const val DELAY: Long = 1
    }

    private val background: ImageView = itemView.findViewById(R.id.background)!!
    private val title: TextView = itemView.findViewById(R.id.title)!!

    init {
        // Start the preview after a short delay once focused; stop it and remember the position when focus is lost
        view.setOnFocusChangeListener { _, focused ->
            if (focused) {
                // Keeping the Disposable lets a focus loss within the second cancel startPlayer.
                // The result is observed on the main thread because startPlayer creates and adds
                // views.
                disposable = Completable.timer(DELAY, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Action { startPlayer() })
            } else {
                disposable?.dispose()
                // If focus leaves before playback starts, the helper is null and the position
                // falls back to 0.
                seekPosition  = videoHelper?.stop() ?: 0
                videoHelper = null
                detachPlayer()
            }
        }
    }

    private fun attachPlayer(): VideoView {
        val player = VideoView(view.context)

        // MATCH_PARENT for both sides, so the player fills the tile.
        val params = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        // Index 0 puts the player first in the child order, so it is drawn beneath the tile's
        // existing children; the cast requires the item root to be a ConstraintLayout.
        view.let { v ->  (v as ConstraintLayout).addView(player, 0, params) }

        return player
    }

    private fun detachPlayer(){
        videoView?.let {
            (view as ViewGroup).removeView(videoView)
        }
    }

    /**
     * Does nothing until bindData has set an item; each call builds a fresh VideoView and helper.
     */
    fun startPlayer(){
        item?.let { v ->
            val videoView = attachPlayer()
            videoHelper = PreviewVideoHelper(videoView, background)
            videoHelper?.play(v, seekPosition)

            this.videoView = videoView
        }
    }

    override fun bindData(item: Item, listener: OnItemGestureListener) {
        item.images.firstOrNull { it.type == ImageType.BACKGROUND }?.let { loadImage(it.url, background) }

        title.text = item.title

        // Compared with equals, so rebinding an equal item keeps seekPosition and the preview
        // resumes where it stopped.
        if (item != this.item) seekPosition = 0
        this.item = item
    }
}
