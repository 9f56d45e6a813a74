/*
 * Boolean property delegate that reports changes of the should-open-wizard flag to the UI service
 * after each assignment.
 */
package com.renrovo.divaandroidlib.services

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class ShouldOpenWizardObserver(private val initialValue: Boolean, initial: Boolean, private val service: UIService): ObservableProperty<Boolean>(initial) {
    override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
        // Reassigning the current value, e.g. true over true, fires nothing.
        if( newValue != oldValue ) {
            service.shouldOpenWizardChange.trigger(newValue)
        }
    }
}
