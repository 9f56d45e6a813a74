/*
 * Decides whether the player's control layer should be shown and publishes each result through
 * visibleChange. bind stores the engine and subscribes to changes in VR mode, player state,
 * Chromecast connection, timeline details and TV seek bar focus, each leading to refresh. Setting
 * interaction or wanted also reruns refresh through its observable delegate. interactionOn and
 * interactionOff switch the controls on and off, and dispose releases the subscriptions and the
 * engine.
 */
package com.renrovo.divaandroidlib.ui

import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.extensions.obsEvent
import com.renrovo.divaandroidlib.services.ChromecastConnectionState
import com.renrovo.divaandroidlib.services.State
import com.renrovo.divaandroidlib.utils.DivaHandlers
import kotlin.properties.Delegates

class ControlLayerVisibility : Disposable {

    val handlers = DivaHandlers()
    var engine: DivaEngine? = null
    var disposables: List<Disposable> = listOf()

    /**
     * Delegates.observable calls refresh on every assignment, even when the value is unchanged.
     */
    var interaction: Boolean by Delegates.observable(false) { _, _, _ -> refresh() }
    var wanted: Boolean by Delegates.observable(false) { _, _, _ -> refresh() }

    var visibleChange = Event<Boolean>()
    var visible: Boolean by Delegates.obsEvent(false, visibleChange)

    fun bind(engine: DivaEngine) {
        this.engine = engine
        // visibleChange is in this list so that dispose also disposes the event itself.
        this.disposables = listOf(
                this@ControlLayerVisibility.visibleChange,
                engine.uiService.vrModeChanged.subscribe { refresh() },
                engine.mediaPlayerService.stateChanged.subscribe {
                    // Any state other than PLAYING or PAUSED, such as BUFFERING, shows the
                    // controls through interactionOn; those two only recompute.
                    if (it.second != State.PLAYING && it.second != State.PAUSED) {
                        interactionOn()
                    } else {
                        refresh()
                    }
                },
                engine.chromecastService.connectionStateChange.subscribe { refresh() },
                engine.uiService.enhancedTimelineDetailsVisibilityChangeEvent.subscribe { refresh() },
                engine.uiService.tvSeekarFocusedChangeEvent.subscribe { refresh() }
        )
    }

    override fun dispose() {
        disposables.forEach { it.dispose() }
        disposables = listOf()
        engine = null
    }

    fun interactionOff() {
        wanted = false
        interaction = false
        handlers.removeCallbacksAndMessages()
        refresh()
    }

    /**
     * Pending callbacks are cleared before posting, so repeated calls restart the 3000 ms timer
     * instead of stacking. For example, while PLAYING, a call at 0 ms shows the layer and at 3000
     * ms interaction turns false and refresh hides it; when paused, wanted keeps it shown.
     */
    fun interactionOn() {
        wanted = true
        interaction = true
        handlers.removeCallbacksAndMessages()
        // interaction ends on its own after 3 seconds
        handlers.main.postDelayed({ interaction = false }, 3000)
    }

    /**
     * Checks run in priority order. An error, VR mode or any Chromecast state other than
     * disconnected hides the layer, and open timeline details or a focused TV seek bar show it.
     * Otherwise a player that is not playing follows wanted, and a playing one follows
     * interaction. Returns with no change when no engine is bound, either before bind or after
     * dispose.
     */
    fun refresh() {
        val engine = this.engine ?: return

        if (engine.errorService.error != null) {
            visible = false
        } else if (engine.uiService.vrMode) {
            visible = false
        } else if (engine.chromecastService.connectionState != ChromecastConnectionState.disconnected) {
            visible = false
        } else if (engine.uiService.enhancedTimelineDetailsVisibility) {
            visible = true
        } else if (engine.uiService.tvSeekarFocused) {
            visible = true
        } else if (engine.mediaPlayerService.state != State.PLAYING) {
            visible = wanted
        } else {
            visible = interaction
        }
    }
}
