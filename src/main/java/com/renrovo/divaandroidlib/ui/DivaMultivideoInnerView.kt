/*
 * Ties the multivideo inner screen to the engine once initialize runs. The title is rebuilt from
 * settings, video data and push score, and refreshed when the video data or score changes. A
 * ControlLayerVisibility instance decides whether the controls layer shows: taps on the view or
 * the player call interactionOn, taps on the layer call interactionOff, and each visibility change
 * both animates the layer and reports open or close to analytics. Every subscription, the helper
 * itself and the anonymous Disposables that clear the click and tap listeners go into disposables,
 * so disposing them detaches the view from the engine.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.widget.ImageButton

import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.components.FontTextView
import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.utils.Misc

class DivaMultivideoInnerView @JvmOverloads
constructor(context : Context, attrs : AttributeSet? = null, defStyleAttr : Int = 0) : BackAwareConstraintLayout( context, attrs, defStyleAttr) {

    override fun initialize(divaEngine: DivaEngine) {
        super.initialize(divaEngine)

        // Nothing is wired when engine is null; the engineScope label lets the nested apply hand
        // the engine, not the visibility helper, to bind.
        engine?.apply engineScope@{

            // Fills the title right away rather than waiting for a data or score change.
            refreshTitle()
            disposables += videoDataService.videoDataChange
                    .subscribe {
                        refreshTitle()
                    }

            disposables += pushService.scoreChange
                    .subscribe({
                        refreshTitle()
                    })

            ControlLayerVisibility().apply {

                disposables += this

                bind(this@engineScope)

                // Inside this apply, setOnClickListener and findViewById still resolve to the
                // view, as the dispose below shows by clearing the view's own listener.
                setOnClickListener {
                    interactionOn()
                }
                findViewById<CustomExoplayerView>(R.id.diva_player_view).onTapListener = {
                    interactionOn()
                }
                findViewById<ConstraintLayout>(R.id.diva_controls_layer).setOnClickListener {
                    interactionOff()
                }
                // Sets the layer to the current visible state at once, without waiting for a
                // change event.
                BindingAdapters.setAnimatedVisibility(findViewById<ConstraintLayout>(R.id.diva_controls_layer), visible)

                disposables += visibleChange
                        .subscribe {
                            if (it)
                                analyticService.trackControlbarOpen()
                            else
                                analyticService.trackControlbarClose()
                        }

                // A second subscriber on the same event keeps the layer's animated visibility in
                // step with visible.
                disposables += visibleChange
                        .subscribe {
                            BindingAdapters.setAnimatedVisibility(findViewById<ConstraintLayout>(R.id.diva_controls_layer), visible)
                        }

                disposables += object: Disposable {

                    override fun dispose() {
                        this@DivaMultivideoInnerView.setOnClickListener(null)
                        findViewById<CustomExoplayerView>(R.id.diva_player_view).onTapListener = null
                        findViewById<ConstraintLayout>(R.id.diva_controls_layer).setOnClickListener(null)
                    }
                }
            }

            disposables += mediaPlayerService.muteForceChange
                    .subscribe(true) {
                        if (it)
                            findViewById<ImageButton>(R.id.diva_audio).setImageDrawable(ContextCompat.getDrawable(this@DivaMultivideoInnerView.context,  R.drawable.diva_muted))
                        else
                            findViewById<ImageButton>(R.id.diva_audio).setImageDrawable(ContextCompat.getDrawable(this@DivaMultivideoInnerView.context,  R.drawable.diva_volume))
                    }
            // Flips the forced mute; the icon follows through the muteForceChange subscription
            // above.
            findViewById<ImageButton>(R.id.diva_audio).setOnClickListener {
                mediaPlayerService.mutedForce = !mediaPlayerService.mutedForce
            }
            disposables += object: Disposable {

                override fun dispose() {
                    findViewById<ImageButton>(R.id.diva_audio).setOnClickListener(null)
                }
            }
        }

    }

    // Misc.getVideoTitle receives null for any part whose engine or service is missing.
    fun refreshTitle() {
        findViewById<FontTextView>(R.id.diva_video_title_score).text = Misc.getVideoTitle(engine?.settingsService?.settingData,
                engine?.videoDataService?.videoData,
                engine?.pushService?.scoreItem)
    }
}
