/*
 * Long delegate for the video duration.
 */
package com.renrovo.divaandroidlib.services

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class VideoDurationTimeProperty(initialValue : Any?, value : Long, private val uiService: UIService) : ObservableProperty<Long>(value)
{
    override fun afterChange(property: KProperty<*>, oldValue: Long, newValue: Long) {
        // A new duration, for example 0 then 120000, fires with 120000; repeating the same
        // duration fires nothing.
        if (oldValue != newValue)
            uiService.videoDurationTimeChangeEvent.trigger(newValue)
    }
}
