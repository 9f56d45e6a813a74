/*
 * Delegate that logs and announces every assignment of the wizard-presentation flag through the UI
 * service.
 */
package com.renrovo.divaandroidlib.services

import com.renrovo.divaandroidlib.logging.Logger
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class WillPresentWizardObserver(private val initialValue: Boolean, initial: Boolean, private val service: UIService): ObservableProperty<Boolean>(initial) {
    override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
        Logger.debug("[UIService] willPresentWizard = ${newValue}")

        // There is no equality check, so assigning false twice fires the event twice.
        service.willPresentWizardEvent.trigger(newValue)
    }
}
