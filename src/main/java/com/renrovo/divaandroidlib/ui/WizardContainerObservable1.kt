/*
 * Delegated property that calls the settings view's updateWizardContainerVisibility only when an
 * assignment changes the stored Boolean value.
 */
package com.renrovo.divaandroidlib.ui

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class WizardContainerObservable1(
        private val initialValue: Any?,
        initial: Any?, private val settingsView: SettingsView) :
    ObservableProperty<Any?>(initial) {
    override fun afterChange(property: KProperty<*>, oldValue: Any?, newValue: Any?) {
        // Both values must be Booleans; a null or any other type makes these casts throw.
        val oldVal = oldValue as Boolean
        val newVal = newValue as Boolean

        if (oldVal != newVal)
            settingsView.updateWizardContainerVisibility()
    }
}
