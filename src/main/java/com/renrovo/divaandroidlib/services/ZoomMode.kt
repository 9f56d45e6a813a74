package com.renrovo.divaandroidlib.services

import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.events.Event
import kotlin.properties.Delegates

/**
 * The fullscreen zoom of the video, and the window state that entering it replaced (restored on
 * leaving).
 */
class ZoomMode : Disposable {
    val activeChange = Event<Boolean>()
    var active: Boolean by Delegates.observable(false) { _, oldValue, newValue ->
        if (oldValue != newValue) activeChange.trigger(newValue)
    }

    var layoutCutoutMode: Int? = null
    var windowFlagsOld: Int? = null

    override fun dispose() {
        activeChange.dispose()
    }
}
