/*
 * Delegate holding the current WarningModel and passing each assigned model to the UI service's
 * warningVisibleEvent right after it is stored.
 */
package com.renrovo.divaandroidlib.services

import com.renrovo.divaandroidlib.models.WarningModel
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class WarningVisibleProperty(initialValue : Any?, value : WarningModel, private val uiService: UIService) : ObservableProperty<WarningModel>(value)
{
    override fun afterChange(property: KProperty<*>, oldValue: WarningModel, newValue: WarningModel) {
        // we do not compare old and new
            uiService.warningVisibleEvent.trigger(newValue)
    }
}
