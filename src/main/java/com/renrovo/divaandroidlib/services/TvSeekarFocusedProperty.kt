/*
 * Boolean delegate for the UI service's tvSeekarFocused state.
 */
package com.renrovo.divaandroidlib.services

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class TvSeekarFocusedProperty(initialValue : Any?, value : Boolean, private val uiService: UIService) : ObservableProperty<Boolean>(value)
{
    override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
        // Only a focus change, gained or lost, triggers tvSeekarFocusedChangeEvent; repeated equal
        // values are skipped.
        if (oldValue != newValue) {
            uiService.tvSeekarFocusedChangeEvent.trigger(newValue)
        }
    }
}
