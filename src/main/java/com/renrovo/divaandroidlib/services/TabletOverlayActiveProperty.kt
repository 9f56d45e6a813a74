/*
 * Boolean delegate for whether the tablet overlay is active.
 */
package com.renrovo.divaandroidlib.services

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class TabletOverlayActiveProperty(initialValue : Any?, value : Boolean, private val uiService: UIService) : ObservableProperty<Boolean>(value)
{
    override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean)
    {
        // Fires tabletOverlayActiveChange only when the flag actually flips, passing the new
        // state.
        if (oldValue != newValue)
            uiService.tabletOverlayActiveChange.trigger(newValue)
    }
}
