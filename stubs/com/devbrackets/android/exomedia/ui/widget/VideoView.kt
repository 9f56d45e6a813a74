// Stand-in for ExoMedia's com.devbrackets.android.exomedia.ui.widget.VideoView (not served): a plain
// renderer stand-in. It decodes and draws nothing; it keeps the source, the position and the play
// state, reports a set source as prepared, and reports an unusable source as an error.
package com.devbrackets.android.exomedia.ui.widget

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.widget.RelativeLayout

import com.devbrackets.android.exomedia.listener.OnCompletionListener
import com.devbrackets.android.exomedia.listener.OnErrorListener
import com.devbrackets.android.exomedia.listener.OnPreparedListener

open class VideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : RelativeLayout(context, attrs) {

    private var onPreparedListener: OnPreparedListener? = null
    private var onCompletionListener: OnCompletionListener? = null
    private var onErrorListener: OnErrorListener? = null

    var videoUri: Uri? = null
        private set
    var isPlaying = false
        private set
    private var position = 0L

    val currentPosition: Long
        get() = position

    fun setOnPreparedListener(listener: OnPreparedListener?) {
        onPreparedListener = listener
    }

    fun setOnCompletionListener(listener: OnCompletionListener?) {
        onCompletionListener = listener
    }

    fun setOnErrorListener(listener: OnErrorListener?) {
        onErrorListener = listener
    }

    fun setVideoURI(uri: Uri?) {
        videoUri = uri
        position = 0
        isPlaying = false
        post {
            if (uri == null || uri.scheme.isNullOrEmpty()) {
                onErrorListener?.onError(IllegalArgumentException("no playable source: $uri"))
            } else {
                onPreparedListener?.onPrepared()
            }
        }
    }

    fun seekTo(milliSeconds: Long) {
        position = milliSeconds
    }

    fun start() {
        if (videoUri != null) isPlaying = true
    }

    fun pause() {
        isPlaying = false
    }
}
