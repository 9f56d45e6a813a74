/*
 * Boolean delegate that tells the UI service when the enhanced timeline details visibility flips.
 */
package com.renrovo.divaandroidlib.services

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class EnhancedTimelineDetailsVisibilityProperty(initialValue : Any?, value : Boolean, private val uiService: UIService) : ObservableProperty<Boolean>(value)
{
    override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
        // Unchanged assignments are dropped, so listeners react only to real transitions.
        if (oldValue != newValue) {
            uiService.enhancedTimelineDetailsVisibilityChangeEvent.trigger(newValue)
        }
    }
}
