/*
 * Tracks which television view holds focus and announces changes. Every setter writes one
 * observable status. Its delegate logs and triggers televisionFocusStatusChange only when the new
 * value differs from the old one, so setting the same status twice stays silent.
 */
package com.renrovo.divaandroidlib.services

import android.support.annotation.CallSuper
import android.util.Log

import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.events.Event

import kotlin.properties.Delegates

class TelevisionService : DivaService {
    override var disposables:List<Disposable> = listOf()

    @CallSuper
    override fun dispose() {
        super.dispose()
    }

    var televisionFocusStatusChange: Event<TelevisionFocusStatus> = Event() //public event to know if the television focus status changes

    /**
     * Starts at NONE without firing an event, because the delegate only reacts to later
     * assignments.
     */
    private var televisionFocusStatus: TelevisionFocusStatus by Delegates.observable(TelevisionFocusStatus.NONE, {
        _, old, new ->
            if (old != new) {
                Log.d("Television Focus Change","Old Status: " + old.toString() + " --> new status: " + new.toString())
                televisionFocusStatusChange.trigger(new) //notifies listeners with the new focus status
            }
    })

    /**
     * True only for ERROR_VIEW, RECOMMENDATION_VIEW or SETTINGS_VIEW; NONE and every other status
     * count as not in a layer.
     */
    fun focusInLayer() = televisionFocusStatus == TelevisionFocusStatus.ERROR_VIEW ||
            televisionFocusStatus == TelevisionFocusStatus.RECOMMENDATION_VIEW || televisionFocusStatus == TelevisionFocusStatus.SETTINGS_VIEW

    fun getFocusStatus(): TelevisionFocusStatus {
        return televisionFocusStatus
    }

    fun setFocusStatus(status: TelevisionFocusStatus) {
        televisionFocusStatus = status
    }

    fun resetFocus() {
        televisionFocusStatus = TelevisionFocusStatus.NONE
    }
}
