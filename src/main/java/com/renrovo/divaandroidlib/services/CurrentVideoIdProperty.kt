/*
 * Nullable string delegate that announces a new current video id to the UI service.
 */
package com.renrovo.divaandroidlib.services

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class CurrentVideoIdProperty(initialValue : Any?, value : String?, private val uiService: UIService) : ObservableProperty<String?>(value)
{
    override fun afterChange(property: KProperty<*>, oldValue: String?, newValue: String?)
    {
        // Null is stored silently, and ids that differ only in letter case count as unchanged, so
        // "ab" to "AB" fires nothing.
        if (newValue != null && !newValue.equals(oldValue, true)) {
            uiService.currentVideoIdChange.trigger(newValue)
        }
    }
}
