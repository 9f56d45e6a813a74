/*
 * Delegate holding the UI service's current controls interaction and reporting each assignment to
 * its change event.
 */
package com.renrovo.divaandroidlib.services

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class ControlsInteractionProperty(initialValue : Any?, value : UIService.ControlsInteraction, private val uiService: UIService) : ObservableProperty<UIService.ControlsInteraction>(value)
{
    override fun afterChange(property: KProperty<*>, oldValue: UIService.ControlsInteraction, newValue: UIService.ControlsInteraction)
    {
        // No comparison is made, so reassigning the same interaction still notifies listeners.
        uiService.controlsInteractionChangeEvent.trigger(newValue)
    }
}
