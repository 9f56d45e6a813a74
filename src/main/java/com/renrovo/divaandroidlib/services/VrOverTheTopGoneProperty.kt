/*
 * Boolean delegate that notifies the UI service's vrOverTheTopGone event when the flag changes.
 */
package com.renrovo.divaandroidlib.services

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class VrOverTheTopGoneProperty(initialValue : Any?, value : Boolean, private val uiService: UIService) : ObservableProperty<Boolean>(value)
{
    override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean)
    {
        // Equal reassignments are ignored.
        if (oldValue != newValue)
            uiService.vrOverTheTopGone.trigger(newValue)
    }
}
