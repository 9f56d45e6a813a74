/*
 * Drives a play/pause button that mirrors the media player's state and sends play, pause or
 * go-live commands back to it. initialize takes services from the engine, renders the current
 * state once, then subscribes to player state, video data and vocabulary changes with this view as
 * the subscriber key. dispose removes those same subscriptions. A loader replaces the button while
 * the state is null or buffering, and clicks are ignored while it shows. A go-live label appears
 * only when paused or stopped on video data that reports is24_7.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView

import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.events.subscribeCompletion
import com.renrovo.divaandroidlib.services.AnalyticService
import com.renrovo.divaandroidlib.services.SettingsService
import com.renrovo.divaandroidlib.services.State
import com.renrovo.divaandroidlib.services.VideoDataService
import com.renrovo.divaandroidlib.services.VocabularyService
import com.renrovo.divaandroidlib.services.providers.MediaPlayerService
import com.renrovo.divaandroidlib.utils.Tuple

class PlayPauseView @JvmOverloads constructor(context: Context,
                                              attrs: AttributeSet? = null,
                                              defStyle: Int = 0
) : UIView(context, attrs, defStyle) {
    /**
     * Nullable because dispose clears it; when the engine supplies none, initialize wires no
     * subscriptions and no click listener.
     */
    private var mediaPlayerService : MediaPlayerService? = null
    private lateinit var videoDataService: VideoDataService
    private lateinit var button: ImageButton
    private lateinit var loader: ProgressBar
    private var analyticService : AnalyticService? = null
    private lateinit var goLive: TextView
    private lateinit var vocabularyService : VocabularyService
    private lateinit var settingsService: SettingsService

    override fun inflateLayout(context: Context) {
        inflate(this.context, R.layout.diva_play_pause_view, this)
        loader = findViewById(R.id.loader)
        button = findViewById(R.id.play_pause_button)
        goLive = findViewById(R.id.go_live_text)
    }

    override fun initialize(divaEngine: DivaEngine) {
        settingsService = divaEngine.settingsService
        // With no settings data yet the loader is shown at once, and it stays until a state
        // callback hides it.
        if (settingsService.settingData == null)
            showLoader()
        mediaPlayerService = divaEngine.mediaPlayerService
        videoDataService = divaEngine.videoDataService
        vocabularyService = divaEngine.vocabularyService
        analyticService = divaEngine.analyticService

        mediaPlayerService?.let { mediaPlayer ->
            videoDataService.videoDataChange.subscribeCompletion(this) {
                onMediaPlayerStateChanged(Tuple.Tuple2<State, State>(State.NULL, mediaPlayer.state))
            }

            // Renders the present state immediately so the view is right before the first
            // stateChanged event arrives; the NULL first element is never read.
            onMediaPlayerStateChanged(Tuple.Tuple2<State, State>(State.NULL, mediaPlayer.state))
            mediaPlayer.stateChanged.subscribeCompletion(this) { state ->
                onMediaPlayerStateChanged(state)
            }

            goLive.text = vocabularyService.getTranslation("diva_go_live")
            // The label text is set now and again when vocabulary data loads, so the translation
            // appears once it is available.
            vocabularyService.dataLoaded().subscribeCompletion(this) {
                goLive.text = vocabularyService.getTranslation("diva_go_live")
            }
            button.setOnClickListener { onPlayPauseClick() }
            button.requestFocus()
        }
    }

    private fun onPlayPauseClick() {
        mediaPlayerService?.let {
            // While the loader is visible (null or buffering state, or no settings data yet)
            // clicks do nothing.
            if (loader.visibility == View.VISIBLE) return
            when (it.state) {
                State.PLAYING ->
                {
                    // Only an explicit false counts as no ad: if engine or daiService is null the
                    // comparison is also false, so the ad tracking branch runs, and a null
                    // advService just skips the call.
                    if (engine?.daiService?.adActive == false)
                        analyticService?.trackControlbarPause()
                    else
                        engine?.advService?.trackAdPauseClick()
                    it.pause()
                }
                State.PAUSED, State.STOPPED ->
                {
                    if (engine?.daiService?.adActive == false)
                        analyticService?.trackControlbarPlay()
                    else
                        engine?.advService?.trackAdPlayClick()
                    // For 24/7 content, resuming calls goToLive rather than play.
                    if (videoDataService.videoData?.is24_7() == true) it.goToLive()
                    else it.play()
                }
                else -> {}
            }
        }
    }

    private fun showLoader() {
        button.visibility = View.GONE
        loader.visibility = View.VISIBLE
    }

    private fun onMediaPlayerStateChanged(it: Tuple.Tuple2<com.renrovo.divaandroidlib.services.State, com.renrovo.divaandroidlib.services.State>) {
        // Only the second element, the new state, decides the UI; a null state is handled like
        // buffering.
        val state : com.renrovo.divaandroidlib.services.State? = it.second
        when(state) {
            null -> {
                showLoader()
                goLive.visibility = View.GONE
            }
            com.renrovo.divaandroidlib.services.State.PLAYING -> {
                hideLoader()
                button.setImageResource(R.drawable.diva_control_pause)
                // The tag records which action the button now offers: pause while playing, play
                // when paused or stopped.
                button.tag = "pause"
                goLive.visibility = View.GONE
            }
            com.renrovo.divaandroidlib.services.State.PAUSED, com.renrovo.divaandroidlib.services.State.STOPPED ->  {
                hideLoader()
                button.setImageResource(R.drawable.diva_control_play)
                button.tag = "play"
                goLive.visibility = if ( videoDataService.videoData?.is24_7() == true) View.VISIBLE else View.GONE
            }
            com.renrovo.divaandroidlib.services.State.BUFFERING -> {
                showLoader()
                goLive.visibility = View.GONE
            }
            else ->  goLive.visibility = View.GONE
        }
    }

    private fun hideLoader() {
        loader.visibility = View.GONE
        button.visibility = View.VISIBLE
    }

    /**
     * Unsubscribes each source that initialize subscribed to, using this view as the key, then
     * clears the click listener before the base class disposes.
     */
    override fun dispose() {
        mediaPlayerService?.stateChanged?.unsubscribe(this)
        mediaPlayerService = null
        videoDataService.videoDataChange.unsubscribe(this)
        vocabularyService.dataLoaded().unsubscribe(this)
        button.setOnClickListener(null)
        mediaPlayerService = null
        analyticService = null
        super.dispose()
    }
}
