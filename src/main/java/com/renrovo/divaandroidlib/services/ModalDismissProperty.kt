/*
 * Boolean delegate that logs each modal dismiss assignment and then raises the UI service's
 * modalDismissEvent.
 */
package com.renrovo.divaandroidlib.services

import com.renrovo.divaandroidlib.logging.Logger
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class ModalDismissProperty(initialValue : Any?, value : Boolean, private val uiService: UIService) : ObservableProperty<Boolean>(value)
{
    override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean)
    {
        Logger.debug("[UIService] modalDismiss = $newValue")

        // No equality check, so assigning the same value again still fires the event.
        uiService.modalDismissEvent.trigger(newValue)
    }
}
