/*
 * Loads a bitmap from a URL into the image view, skipping the download when the URL is empty or
 * matches the last successfully loaded one. load stores the animation choice and hands off to
 * applyIcon, which cancels any pending request, hides the view and starts an Http.getBitmap call.
 * On a usable bitmap the callback records the URL and posts setImageBitmap to the main handler.
 * The setImageBitmap and setBackgroundResource overrides hide the view, post the real update to
 * the main handler, then show it again, animated when animateShow is set.
 */
package com.renrovo.divaandroidlib.components

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.widget.ImageView
import com.renrovo.divaandroidlib.utils.DivaHandlers
import com.renrovo.divaandroidlib.utils.Views
import com.renrovo.divaandroidlib.web.Http
import java.io.IOException
import okhttp3.Call
import okhttp3.Response

class CachedImageView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr) {

    /**
     * The request in flight, cancelled at the start of each applyIcon so only the most recent load
     * keeps a live request.
     */
    private var call: Call? = null

    private fun applyIcon(url: String, cb: ((IOException?, Response?, Bitmap?) -> Unit)? = null) {
        this.call?.let {
            it.cancel()
            call = null
        }

        try {
            // A repeat of the last loaded URL only reshows the current image without downloading
            // again; an empty URL also only shows.
            if (url.isEmpty() || url == lastImageUrl) {
                show()
                return
            }

            hide()

            call = Http.getBitmap(url, object : Http.LambdaBitmapCb {
                override fun onResult(e: IOException?, response: Response?, bitmap: Bitmap?) {
                    // A bitmap of 1 pixel or less in either dimension counts as a failure: cb
                    // still receives it, but lastImageUrl stays unchanged, so a later load of the
                    // same URL retries.
                    if (e != null || bitmap == null || bitmap.width <= 1 || bitmap.height <= 1) {
                        cb?.invoke(e, response, bitmap)
                        return
                    }
                    lastImageUrl = url
                    DivaHandlers.main.post(Runnable {
                        invalidate()
                        setImageBitmap(bitmap)
                        cb?.invoke(e, response, bitmap)
                    })
                }
            })
        } catch (e: Exception) {
            // Unlike the other hides, this passes false for onlyAlpha; the exception is rewrapped
            // as an IOException with no response or bitmap.
            hide(false)
            cb?.invoke(IOException(e.message), null, null)
        }
    }

    private fun hide(onlyAlpha: Boolean = true) {
        Views.hide(this, onlyAlpha)
    }

    private fun show() {
        if (animateShow)
            Views.Animation.show(this, 100)
        else
            Views.show(this)
    }

    private var lastImageUrl: String? = null
    private var animateShow = true

    /**
     * Clearing lastImageUrl makes the next load of the same URL download again.
     */
    fun dispose() {
        lastImageUrl = null
        setImageBitmap(null)
    }

    fun load(url: String, animateShow: Boolean = true, cb: ((IOException?, Response?, Bitmap?) -> Unit)? = null) {
        this.animateShow = animateShow
        applyIcon(url, cb)
    }

    override fun setBackgroundResource(resid: Int) {
        hide()
        DivaHandlers.main.post(Runnable { super@CachedImageView.setBackgroundResource(resid) })
        // Background changes always animate in, whatever the last load requested.
        animateShow = true
        show()
    }

    override fun setImageBitmap(bm: Bitmap?) {
        hide()
        DivaHandlers.main.post(Runnable { super@CachedImageView.setImageBitmap(bm) })
        show()
    }
}
