/*
 * String delegate that passes every assigned enhanced timeline selection to the UI service's
 * event.
 */
package com.renrovo.divaandroidlib.services

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class EnhancedTimelineSelectedProperty(initialValue : Any?, value : String, private val uiService: UIService) : ObservableProperty<String>(value)
{
    override fun afterChange(property: KProperty<*>, oldValue: String, newValue: String)
    {
        // Fires even when the same string is assigned again.
        uiService.enhancedTimelineSelectedChangeEvent.trigger(newValue)
    }
}
