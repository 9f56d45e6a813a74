/*
 * Boolean delegate for the video switch flag that logs every assignment and notifies the UI
 * service of real changes.
 */
package com.renrovo.divaandroidlib.services

import com.renrovo.divaandroidlib.logging.Logger
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class VideoSwitchProperty(initialValue : Any?, value : Boolean, private val uiService: UIService) : ObservableProperty<Boolean>(value)
{
    override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean)
    {
        Logger.debug("[UIService] video switch = $newValue")

        // Logging happens before this check, so repeated values are logged but do not trigger the
        // event.
        if (oldValue != newValue)
            uiService.videoSwitchEvent.trigger(newValue)
    }
}
