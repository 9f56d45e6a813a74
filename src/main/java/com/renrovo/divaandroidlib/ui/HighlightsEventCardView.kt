/*
 * Shows a card with the current highlight's play-by-play game time, text and event icon, sliding
 * it out and back in whenever the current highlight changes. initialize must run before draw,
 * because draw subscribes through the services it stores and safe calls silently skip any
 * subscription while they are null. After settings load, each highlight change calls
 * updateTextAndIcon, deferred until the player reports it is safe to draw. That method hides the
 * card, then shows it after a 500 ms delay, either at once or only once video time updates make
 * needVisibility true. dispose drops the service references.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.components.EventIconImageView
import com.renrovo.divaandroidlib.components.FontTextView
import com.renrovo.divaandroidlib.models.settings.SpoilerMode
import com.renrovo.divaandroidlib.services.HighlightsService
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlay
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlayBodyPbpCom
import com.renrovo.divaandroidlib.services.SettingsService
import com.renrovo.divaandroidlib.services.StreamingType
import com.renrovo.divaandroidlib.services.StringResolverService
import com.renrovo.divaandroidlib.services.UIService
import com.renrovo.divaandroidlib.services.providers.MediaPlayerService
import com.renrovo.divaandroidlib.utils.DivaHandlers
import com.renrovo.divaandroidlib.utils.Views

class HighlightsEventCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : UIView(context, attrs, defStyleAttr) {
    private var title: FontTextView? = null
    private var icon: EventIconImageView? = null
    private var container: LinearLayout? = null
    private var stringResolverService: StringResolverService? = null
    internal var isNotSpoiled: Boolean = false
    internal var mediaPlayerService: MediaPlayerService? = null
    internal var settingsService: SettingsService? = null
    internal var highlightsService: HighlightsService? = null
    private var uiService: UIService? = null

    /**
     * Yields "gameTime text" only for a PlayByPlayBodyPbpCom body; any other body or a null pbp
     * gives null, which callers treat as nothing to show.
     */
    private fun getDescriptionCard(pbp: PlayByPlay?): String? {
        return if (pbp?.body is PlayByPlayBodyPbpCom) {
            val card = pbp.body as PlayByPlayBodyPbpCom
            "${card.gameTime} ${card.text}"
        } else
            null
    }

    private fun hideCard() {
        Views.Animation.visibilitySlideUpAndDown(context, container, false, false, 350)
    }

    /**
     * Returns false only when the absolute playback time is still before the highlight's timecode
     * and maxTimeReach is not above currentTime. For example, absolute 1000 against timecode 5000,
     * with maxTimeReach 1000 and currentTime 1000, gives false. Missing values count as 0, so with
     * no timecode the first test fails for non-negative times and the card may show.
     */
    internal fun needVisibility(): Boolean {
        with(mediaPlayerService?.currentTimeAbsolute()?.time ?: 0L) {
            if (this < (highlightsService?.currentHighlightItem?.playByPlay?.timecode?.time ?: 0L) &&
                    (mediaPlayerService?.maxTimeReach ?: 0L) <= (mediaPlayerService?.currentTime ?: 0L)) {
                return false
            }
        }
        return true
    }

    /**
     * The text comes from the pbp argument, but the body type check and the icon come from the
     * current highlight item; callers pass that same item.
     */
    internal fun showCard(pbp: PlayByPlay?) {
        with(highlightsService?.currentHighlightItem?.playByPlay) {
            if (this?.body is PlayByPlayBodyPbpCom) {
                // A null description returns before the slide-in, so an empty card never appears.
                title?.text = getDescriptionCard(pbp) ?: return
                Views.Animation.visibilitySlideUpAndDown(context, container, true, false, 500)
                icon?.load((body as PlayByPlayBodyPbpCom).type, EventIconImageView.IconWeight.big, stringResolverService)
            }
        }
    }

    internal fun updateTextAndIcon() {
        val currentHighlight = highlightsService?.currentHighlightItem
        val title = getDescriptionCard(currentHighlight?.playByPlay)
        // Because && binds tighter than ||, this skips when there is no description, or when the
        // text is unchanged and the container is still not GONE.
        if (title == null || title == this.title?.text && container?.visibility != View.GONE)
            return
        // Takes 350 ms, so the 500 ms delays below let it finish before the card slides back in.
        hideCard()
        // On-demand playback with spoilers allowed shows the card without waiting for playback to
        // reach the event.
        if (!isNotSpoiled && mediaPlayerService?.streamingType == StreamingType.ON_DEMAND) {
            DivaHandlers.main.postDelayed({ showCard(highlightsService?.currentHighlightItem?.playByPlay) }, 500)
        } else {
            // Wait until playback reaches the event before showing the card
            mediaPlayerService?.videoTimeUpdated()?.unsubscribe(this)
            // The unsubscribe just above keeps repeated highlight changes from stacking listeners
            // on the same event.
            disposables = disposables + mediaPlayerService?.videoTimeUpdated()?.subscribe(this) {
                if (needVisibility()) {
                    DivaHandlers.main.postDelayed({ showCard(highlightsService?.currentHighlightItem?.playByPlay) }, 500)
                    // One-shot: after the card is scheduled once, time updates stop being checked
                    // for this highlight.
                    mediaPlayerService?.videoTimeUpdated()?.unsubscribe(this@HighlightsEventCardView)
                }
            }
        }
    }

    /**
     * After this, pending callbacks that go through the nulled services do nothing, because their
     * safe calls find null.
     */
    override fun dispose() {
        super.dispose()
        icon?.dispose()
        icon = null
        stringResolverService = null
        highlightsService = null
        mediaPlayerService = null
        settingsService = null
        uiService = null
    }

    fun draw() {
        // Highlight changes are only listened to from inside the settings-loaded callback, so
        // isNotSpoiled is set before any update runs.
        disposables = disposables + settingsService?.settingsLoaded()?.subscribe(this) {
            this@HighlightsEventCardView.isNotSpoiled = settingsService?.settingData?.behaviour?.spoilerMode == SpoilerMode.NOT_SPOILED
            disposables = disposables + highlightsService?.currentHighlightItemChangeEvent?.subscribe {
                // With no player service this goes straight to the update; otherwise an unsafe
                // player defers it to a one-shot safeToDraw subscription.
                if (mediaPlayerService != null && mediaPlayerService?.safeToDraw == false) {
                    disposables = disposables + mediaPlayerService?.safeToDraw()?.subscribe(this) {
                        updateTextAndIcon()
                        mediaPlayerService?.safeToDraw()?.unsubscribe(this)
                    }
                } else
                    updateTextAndIcon()
            }
        }
        // The layout request is posted to the main handler, so a resize event from another thread
        // never touches the view directly.
        disposables = disposables + uiService?.playerSizeChange?.subscribe(this) { DivaHandlers.main.post { requestLayout() } }
    }

    override fun inflateLayout(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.diva_highlights_event_card_view, this)
        container = findViewById(R.id.highlight_event_container)
        title = findViewById(R.id.highlight_event_title)
        icon = findViewById(R.id.highlight_event_icon)
    }

    /**
     * Fills the service fields that draw and every update rely on, and passes the settings service
     * to the icon before it loads anything.
     */
    override fun initialize(divaEngine: DivaEngine) {
        super.initialize(divaEngine)
        highlightsService = divaEngine.highlightsService
        mediaPlayerService = divaEngine.mediaPlayerService
        settingsService = divaEngine.settingsService
        stringResolverService = divaEngine.stringResolverService
        uiService = divaEngine.uiService
        icon?.receiveSettings(divaEngine.settingsService)
    }
}
