/*
 * Boolean delegate for VR mode that keeps related UI service fields in step with each assignment.
 */
package com.renrovo.divaandroidlib.services

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class VrModeProperty(initialValue : Any?, value : Boolean, private val uiService: UIService) : ObservableProperty<Boolean>(value)
{
    override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean)
    {
        uiService.vrModelLast = newValue
        if (oldValue != newValue) {
            uiService.vrModeChanged.trigger(newValue)
            // Set after the event fires, so listeners still see the old vrOverTheTop value.
            uiService.vrOverTheTop = newValue
        }
        if (newValue) {
            // Each true assignment, repeated or not, resamples the fullscreen state.
            uiService.vrModeLaunchedFromFullscreen = uiService.playerSize.isFullscreen
        }
    }
}
