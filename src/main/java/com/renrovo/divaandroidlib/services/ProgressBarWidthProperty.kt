/*
 * Int delegate that reports progress bar width changes to the UI service.
 */
package com.renrovo.divaandroidlib.services

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class ProgressBarWidthProperty(initialValue : Any?, value : Int, private val uiService: UIService) : ObservableProperty<Int>(value)
{
    override fun afterChange(property: KProperty<*>, oldValue: Int, newValue: Int) {
        // An equal width, such as 320 and then 320 again, triggers nothing.
        if (oldValue != newValue) {
            uiService.progressBarWidthChangeEvent.trigger(newValue)
        }
    }
}
