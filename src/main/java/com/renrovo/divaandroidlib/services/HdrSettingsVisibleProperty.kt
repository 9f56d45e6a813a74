/*
 * Boolean delegate that notifies the UI service when the HDR settings visibility actually changes.
 */
package com.renrovo.divaandroidlib.services

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class HdrSettingsVisibleProperty(initialValue : Any?, value : Boolean, private val uiService: UIService) : ObservableProperty<Boolean>(value)
{
    override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean)
    {
        // Repeated equal assignments are ignored.
        if (oldValue != newValue)
            uiService.hdrSettingsVisibleChange.trigger(newValue)
    }
}
