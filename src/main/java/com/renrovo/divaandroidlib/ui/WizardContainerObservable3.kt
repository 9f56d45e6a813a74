/*
 * Delegated property that compares old and new Boolean values after each set and calls
 * updateWizardContainerVisibility only when they differ.
 */
package com.renrovo.divaandroidlib.ui

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class WizardContainerObservable3(
        private val initialValue: Any?,
        initial: Any?, private val settingsView: SettingsView) :
    ObservableProperty<Any?>(initial) {
    override fun afterChange(property: KProperty<*>, oldValue: Any?, newValue: Any?) {
        // Values must be non-null Booleans, otherwise these casts throw.
        val oldVal = oldValue as Boolean
        val newVal = newValue as Boolean

        if (oldVal != newVal)
            settingsView.updateWizardContainerVisibility()
    }
}
