/*
 * Shows a cover image in place of the player while a Chromecast session is connected, and stays
 * hidden otherwise. initialize must run first: it takes the services from the engine and
 * subscribes to cast connection changes and video changes, and each event calls refresh. refresh
 * shows or hides the view and builds a queue of image URLs. downloadAndSetBackgroundImage then
 * works through that queue one URL at a time until a bitmap loads, with the default cover shown
 * underneath.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.services.ChromecastConnectionState
import com.renrovo.divaandroidlib.services.ChromecastService
import com.renrovo.divaandroidlib.services.SettingsService
import com.renrovo.divaandroidlib.services.StringResolverService
import com.renrovo.divaandroidlib.services.UIService
import com.renrovo.divaandroidlib.services.VideoDataService
import com.renrovo.divaandroidlib.web.Http

class MediaPlayerCover @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : UIView(context, attrs, defStyleAttr) {

    /**
     * Subscribed with this view as the key, so dispose can remove the same listener.
     */
    var chromecast: ChromecastService? = null
    var image: ImageView? = null
    var resolver: StringResolverService? = null
    var settingsService: SettingsService? = null
    var uiService: UIService? = null
    var videoDataService: VideoDataService? = null

    var urls: MutableList<String> = mutableListOf()

    init {
        visibility = View.GONE
    }


    override fun dispose() {
        chromecast?.connectionStateChange?.unsubscribe(this)
        chromecast = null
        uiService = null
        settingsService = null
        resolver = null
        super.dispose()
    }


    override fun initialize(divaEngine: DivaEngine) {
        chromecast = divaEngine.chromecastService
        resolver = divaEngine.stringResolverService
        uiService = divaEngine.uiService
        videoDataService = divaEngine.videoDataService
        settingsService = divaEngine.settingsService

        chromecast?.connectionStateChange?.subscribe(this) {
            refresh()
        }
        disposables += engine?.videoDataService?.videoDataChange?.subscribe { (prevVideoData, newVideoData) ->
            if (prevVideoData?.videoId != newVideoData.videoId)
                refresh()
        }
        refresh()
    }


    // Shows the default cover, then loads the next remaining URL in the queue.
    fun downloadAndSetBackgroundImage() {
        // Reset to the default cover first, so a failed download never leaves the previous video's
        // image showing.
        image?.setImageBitmap(uiService?.mediaPlayerCoverBitmap)

        // An empty queue ends the chain, leaving the default cover.
        if (urls.size < 1) return

        val resolver = resolver ?: return
        // The URL is removed before the request, so each failure uses up one entry and the
        // recursion ends. For example, with [thumbnail, background], a failed thumbnail leads to a
        // try with the background. A null resolution stops the chain.
        Http.getBitmap(resolver.resolve(urls.removeAt(0)) ?: return) { _, _, bitmap ->
            if (bitmap != null) image?.setImageBitmap(bitmap) else downloadAndSetBackgroundImage()
        }
    }


    fun refresh() {
        // The image view is looked up again on each refresh.
        image = findViewById(R.id.media_player_cover_image)

        val isNotConnected = chromecast?.connectionState != ChromecastConnectionState.connected

        visibility = if (isNotConnected) View.GONE else View.VISIBLE

        if (isNotConnected) return

        // Queue order is the video thumbnail, then the cast background from settings. Missing
        // values are dropped.
        urls = if (isNotConnected) mutableListOf()
        else
            listOf(
                videoDataService?.videoData?.thumbnailUrl,
                settingsService?.settingData?.settingsVideoCastModel?.castBackground
            ).filterNotNull().toMutableList()

        downloadAndSetBackgroundImage()
    }
}
