/*
 * Holds the multivideo screen as one immutable State. Each assignment to state publishes the new
 * value through stateChange, which the fragment binds to its layout.
 */
package com.renrovo.divaandroidlib.ui

import android.arch.lifecycle.ViewModel
import com.renrovo.divaandroidlib.BitratePreferences
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.events.AllocationTracker
import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.extensions.obsEvent
import com.renrovo.divaandroidlib.models.DivaConfiguration
import com.renrovo.divaandroidlib.models.DivaConfigurationMultivideo
import kotlin.properties.Delegates

class DivaFragmentQuadViewModel : ViewModel() {

    /**
     * selectedIndex marks the audible player, and a zoomedIndex of -1 means no cell is zoomed.
     */
    data class State(
        val invocations: List<DivaConfiguration> = emptyList(),
        val engines: List<DivaEngine> = emptyList(),
        val selectedIndex: Int = 0,
        val zoomedIndex: Int = -1
    )

    //region Properties

    var disposables: List<Disposable> = emptyList()

    val stateChange = Event<State>()

    var state: State by Delegates.obsEvent(State(), stateChange)

    //endregion

    init {
        /**
         * stateChange is registered here so that onCleared disposes it together with the other
         * disposables.
         */
        disposables += stateChange
    }

    //region Overrides

    override fun onCleared() {
        disposables.forEach(Disposable::dispose)
        disposables = emptyList()
        state = State()

        AllocationTracker.report()
    }

    //endregion

    //region Utils

    fun receiveDivaParams(divaParamsMultivideo: DivaConfigurationMultivideo) {
        // Each video id gets the shared preferred and maximum peak bitrates, which are 0 when no
        // preferences are given. The third value is fixed at 500 and the flag at true. Ids for
        // which toDivaConfiguration returns null are dropped.
        val invocations = divaParamsMultivideo.videoIds.mapNotNull {
            val (preferredPeakBitrate, maxAllowedPeakBitrate) =
                divaParamsMultivideo.bitratePreferences ?: BitratePreferences(0, 0, 0, false)

            val bitratePreferences = BitratePreferences(preferredPeakBitrate, maxAllowedPeakBitrate, 500, true)

            divaParamsMultivideo.toDivaConfiguration(it, bitratePreferences)
        }

        state = state.copy(invocations = invocations)
    }

    //endregion
}
