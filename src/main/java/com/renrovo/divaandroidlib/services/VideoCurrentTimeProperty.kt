/*
 * Long delegate that forwards every assigned current video time to the UI service.
 */
package com.renrovo.divaandroidlib.services

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class VideoCurrentTimeProperty(initialValue : Any?, value : Long, private val uiService: UIService) : ObservableProperty<Long>(value)
{
    override fun afterChange(property: KProperty<*>, oldValue: Long, newValue: Long) {
        // No equality check, so identical consecutive times each notify listeners.
        uiService.videoCurrentTimeChangeEvent.trigger(newValue)
    }
}
