/*
 * Int delegate for the selected multicam pager page.
 */
package com.renrovo.divaandroidlib.services

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class MulticamPagerSelectedProperty(initialValue : Any?, value : Int, private val uiService: UIService) : ObservableProperty<Int>(value)
{
    override fun afterChange(property: KProperty<*>, oldValue: Int, newValue: Int)
    {
        // Moving from page 1 to page 3 fires with 3; assigning 1 while on 1 does nothing.
        if (oldValue != newValue)
            uiService.multicamPagerSelectedChange.trigger(newValue)
    }
}
