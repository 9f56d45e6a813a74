/*
 * Shows an icon and label that switch between an in-sync look and a clickable "go live" prompt,
 * based on the media player's streaming type, and hides the whole control for some video data.
 * initialize stores the engine services and runs each handler once with the current values. It
 * then subscribes the same handlers to vocabulary loading, video mode changes, video data changes
 * and player state changes. setState redraws the icon and label and rebinds the click action.
 * Visibility comes from lastVideoDataModel, which onVideoDataModelAvailable stores before
 * re-running onMediaPlayerStateChanged.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.models.VideoDataModel
import com.renrovo.divaandroidlib.services.AnalyticService
import com.renrovo.divaandroidlib.services.State
import com.renrovo.divaandroidlib.services.StreamingType
import com.renrovo.divaandroidlib.services.VocabularyService
import com.renrovo.divaandroidlib.services.providers.MediaPlayerService
import com.renrovo.divaandroidlib.utils.Tuple

/* Questo controllo mostra 2 label differenti a seconda dello streamingType del media player:
    - LIVE = l'utente e' in sync con la diretta (LIVE_SYNC)
    - GO LIVE = Clickando su questa label l'utente puo' riportare il player in modalita' LIVE
 */
class ControlSwitchLiveState @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : UIView(context, attrs, defStyleAttr) {
    var vocabularyService: VocabularyService? = null
    var mediaPlayerService: MediaPlayerService? = null
    var analyticsService: AnalyticService? = null
    var switchLiveStateContainer: View? = null
    var switchLiveStateIcon: View? = null
    var switchLiveStateLabel: TextView? = null
    private var lastVideoDataModel: VideoDataModel? = null

    // default values for label, override values are provided by vocabulary service
    var liveText: String = "live"
    var goToLiveText: String = "go live"

    /**
     * The getter builds and tints a new TriangleDrawable on every access, so each setState call
     * gets a fresh instance.
     */
    private val goToLiveDrawable: Drawable
        get() {
            val d = TriangleDrawable()
            Commons.Colors.setDrawableColor(d, 0xffeee60c.toInt())
            return d
        }

    /**
     * Reloaded from resources on every access rather than cached.
     */
    private val liveDrawable: Drawable?
        get() = ContextCompat.getDrawable(context, R.drawable.diva_live_drawable)

    override fun initialize(divaEngine: DivaEngine) {
        this.analyticsService = divaEngine.analyticService
        this.mediaPlayerService = divaEngine.mediaPlayerService
        this.vocabularyService = divaEngine.vocabularyService

        // The services must be assigned above before this call, because initText and setState read
        // them through the fields.
        initText()
        // The subscription is keyed by this, so initText can later remove it with
        // unsubscribe(this).
        disposables += divaEngine.vocabularyService.dataLoaded().subscribe(this) { initText() }

        setState(divaEngine.mediaPlayerService.streamingType)
        disposables += divaEngine.mediaPlayerService.videoModeChanged().subscribe(this) { m ->
            setState(m)
        }
        // A pair with a null previous model mimics a change event, so the current data goes
        // through the same path as later updates.
        onVideoDataModelAvailable(Pair(null, divaEngine.videoDataService.videoData))
        disposables += divaEngine.videoDataService.videoDataChange.subscribe(this) {
            onVideoDataModelAvailable(it)
        }
        // A null old state plays the same role as the null first element above.
        onMediaPlayerStateChanged(Tuple.Tuple2(null, mediaPlayerService?.state))
        disposables += mediaPlayerService?.stateChanged?.subscribe(this) {
            onMediaPlayerStateChanged(it)
        }
    }

    /**
     * Clearing the listener drops the lambda that setState installed on the container.
     */
    override fun dispose() {
        analyticsService = null
        mediaPlayerService = null
        vocabularyService = null
        switchLiveStateContainer?.setOnClickListener(null)
        super.dispose()
    }

    override fun inflateLayout(context: Context) {
        View.inflate(this.context, R.layout.diva_control_switch_state_live, this)
        switchLiveStateLabel = findViewById(R.id.switchLiveStateLabel)
        switchLiveStateContainer = findViewById(R.id.switchLiveState)
        switchLiveStateIcon = findViewById(R.id.switchLiveStateIcon)
    }

    private fun initText() {
        // Until vocabulary data exists the defaults stay in place, and the dataLoaded subscription
        // retries later.
        if (vocabularyService?.vocabularyData == null)
            return

        vocabularyService?.dataLoaded()?.unsubscribe(this)
        // A missing translation becomes an empty string and replaces the default text.
        liveText = vocabularyService?.getTranslation("diva_live") ?: ""
        goToLiveText = vocabularyService?.getTranslation("diva_go_live") ?: ""
        // Re-applies the current streaming type so the new text shows at once.
        mediaPlayerService?.let { setState(it.streamingType) }
    }

    private fun onVideoDataModelAvailable(vdm: Pair<VideoDataModel?, VideoDataModel?>) {
        lastVideoDataModel = vdm.second
        // Without a media player service only the model is stored; visibility is not recomputed.
        val sv = mediaPlayerService ?: return
        onMediaPlayerStateChanged(Tuple.Tuple2(null, sv.state))
    }

    private fun onMediaPlayerStateChanged(state: Tuple.Tuple2<out State?, out State?>?) {
        // Rules: assetState 3 gives INVISIBLE; a 24/7 model with new state PAUSED gives INVISIBLE,
        // while the same model in another state gives VISIBLE; no model gives VISIBLE. INVISIBLE
        // keeps the layout space.
        switchLiveStateContainer?.let {
            val visibility = lastVideoDataModel?.let { vdm ->
                when {
                    vdm.assetState == 3 -> View.INVISIBLE
                    vdm.is24_7() && state?.second === State.PAUSED -> View.INVISIBLE
                    else -> View.VISIBLE
                }
            } ?: View.VISIBLE
            it.visibility = visibility
        }
    }

    /**
     * Each call replaces the previous click listener, and the lambda captures this call's
     * streamingType.
     */
    private fun setState(streamingType: StreamingType?) {
        switchLiveStateIcon?.background = if (streamingType == StreamingType.LIVE_SYNC) liveDrawable else goToLiveDrawable
        switchLiveStateLabel?.text = if (streamingType == StreamingType.LIVE_SYNC) liveText else goToLiveText

        switchLiveStateContainer?.setOnClickListener {
            // While in LIVE_SYNC, a click does nothing; otherwise it tracks the action and then
            // calls goToLive.
            if (streamingType == StreamingType.LIVE_SYNC) return@setOnClickListener

            analyticsService?.trackControlbarGoLive()
            mediaPlayerService?.goToLive()
        }
    }

}
