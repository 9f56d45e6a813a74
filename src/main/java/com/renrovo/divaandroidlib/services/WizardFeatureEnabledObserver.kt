/*
 * Delegate for the wizard-feature flag that logs the flag and announces it through the UI service
 * only when its value actually changes.
 */
package com.renrovo.divaandroidlib.services

import com.renrovo.divaandroidlib.logging.Logger
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class WizardFeatureEnabledObserver(private val initialValue: Boolean, initial: Boolean, private val service: UIService): ObservableProperty<Boolean>(initial) {
    override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
        if( newValue != oldValue ) {
            // The log shows both values, e.g. "isWizardFeatureEnabled = true [was: false]", before
            // the event is triggered.
            Logger.debug("[UIService] isWizardFeatureEnabled = ${newValue} [was: ${oldValue}]")

            service.isWizardFeatureEnabledChange.trigger(newValue)
        }
    }
}
