/*
 * Plays a preview video over a background image. play loads the item's background image, sets the
 * video to the item's preview link and seeks to the given position. When the video is prepared,
 * the background fades out and playback starts only after the fade ends. On completion or error,
 * the background fades back in. stop cancels any fade, shows the background fully and pauses, then
 * returns the position so a later play can resume from it.
 */
package com.renrovo.android.ottframework.ui.video

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.net.Uri
import android.widget.ImageView
import com.renrovo.android.ottframework.core.dto.ImageType
import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.core.dto.LinkAction
import com.renrovo.android.ottframework.ui.utils.glideLoadImage
import com.renrovo.ottframework.R
import com.devbrackets.android.exomedia.listener.OnErrorListener
import com.devbrackets.android.exomedia.ui.widget.VideoView

class PreviewVideoHelper(private val videoView: VideoView, private val background: ImageView) {

    /**
     * The fade duration comes from a resource and is read once, at construction.
     */
    private val animationDuration = videoView.context.resources.getInteger(R.integer.fast_animation_length).toLong()

    init {
        videoView.setOnPreparedListener { onVideoReady() }
        videoView.setOnCompletionListener { onVideoEnd() }
        videoView.setOnErrorListener(object : OnErrorListener {
            override fun onError(e: Exception): Boolean {
                onVideoEnd()
                // Returning true marks the error as handled once the background has been brought
                // back.
                return true
            }
        })
    }

    fun play(item: Item, seekPosition: Long) {
        tryLoadBackground(item)
        val video = findVideoForPreview(item)
        // If the item has no preview link, only the background loads and the video view keeps its
        // earlier source.
        if (video != null) {
            val videoUri = Uri.parse(video.url)
            videoView.setVideoURI(videoUri)
            videoView.seekTo(seekPosition)
        }
    }

    fun stop(): Long {
        // The listener is cleared before cancel because cancel also ends the animation, and the
        // end callback would otherwise start the video.
        background.animate().setListener(null).cancel()
        background.alpha = 1f
        videoView.pause()
        return videoView.currentPosition
    }

    private fun tryLoadBackground(item: Item) {
        val bg = findBackgroundImage(item)
        if (bg != null)
            glideLoadImage(background.context, bg.url, background)
    }

    private fun onVideoReady() {
        background.clearAnimation()
        // When the fade-out ends, the listener starts the video, so the video is not shown partly
        // covered by the image.
        background.animate().alpha(0f).setDuration(animationDuration).setListener(object: AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                videoView.start()
            }
        })
    }

    private fun onVideoEnd() {
        // Clearing the listener stops the fade-in from restarting playback when it ends.
        background.animate().setListener(null).alpha(1f).duration = animationDuration
    }

    private fun findBackgroundImage(item: Item) = item.images.firstOrNull { it.type == ImageType.BACKGROUND }

    private fun findVideoForPreview(item: Item) = item.links.firstOrNull { it.action == LinkAction.PREVIEW_VIDEO }
}
