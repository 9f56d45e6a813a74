/*
 * Long delegate for the video start time that notifies the UI service.
 */
package com.renrovo.divaandroidlib.services

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class VideoStartTimeProperty(initialValue : Any?, value : Long, private val uiService: UIService) : ObservableProperty<Long>(value)
{
    override fun afterChange(property: KProperty<*>, oldValue: Long, newValue: Long) {
        // Equal consecutive start times are filtered out, so listeners see only real changes.
        if (oldValue != newValue)
            uiService.videoStartTimeChangeEvent.trigger(newValue)
    }
}
