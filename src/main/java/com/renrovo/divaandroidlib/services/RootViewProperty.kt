/*
 * Nullable View delegate that tells the UI service when the root view is replaced or cleared.
 */
package com.renrovo.divaandroidlib.services

import android.view.View
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class RootViewProperty(initialValue : Any?, value : View?, private val uiService: UIService) : ObservableProperty<View?>(value)
{
    override fun afterChange(property: KProperty<*>, oldValue: View?, newValue: View?)
    {
        // Null counts as a value here, so clearing a set root fires the event with null.
        if (oldValue != newValue) {
            uiService.rootChange.trigger(newValue)
        }
    }
}
