/*
 * Boolean delegate that hands each new controls-show value to the UI service's
 * controlsShowChangeEvent right after it is stored.
 */
package com.renrovo.divaandroidlib.services

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class ControlsShowProperty(initialValue : Any?, value : Boolean, private val uiService: UIService) : ObservableProperty<Boolean>(value) {
    override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
        // we do not check old != newValue
        uiService.controlsShowChangeEvent.trigger(newValue)
    }

}
