/*
 * Boolean delegate that hands every assigned timeline enabled value to the UI service's
 * timelineEnabledChangeEvent after it is stored.
 */
package com.renrovo.divaandroidlib.services

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class TimelineEnabledProperty(initialValue : Any?, value : Boolean, private val uiService: UIService) : ObservableProperty<Boolean>(value)
{
    override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
        // we do not check old != newValue

        uiService.timelineEnabledChangeEvent.trigger(newValue)
    }
}
