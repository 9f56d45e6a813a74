/*
 * Int delegate tracking the selected custom overlay tab; only a different index reaches the UI
 * service's event.
 */
package com.renrovo.divaandroidlib.services

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class CustomOverlaySelectedTabProperty(initialValue : Any?, value : Int, private val uiService: UIService) : ObservableProperty<Int>(value)
{
    override fun afterChange(property: KProperty<*>, oldValue: Int, newValue: Int)
    {
        // Selecting tab 2 again while already on tab 2 is ignored.
        if (oldValue != newValue)
            uiService.customOverlaySelectedTabChange.trigger(newValue)
    }
}
