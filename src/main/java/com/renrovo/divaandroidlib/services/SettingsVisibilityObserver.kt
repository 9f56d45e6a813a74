/*
 * Boolean property delegate that reports settings visibility changes to the UI service after each
 * assignment.
 */
package com.renrovo.divaandroidlib.services

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class SettingsVisibilityObserver(private val initialValue: Boolean, initial: Boolean, private val service: UIService): ObservableProperty<Boolean>(initial) {
    override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
        // Reassigning the current value, e.g. false over false, fires nothing.
        if( newValue != oldValue ) {
            service.settingsVisibilityChange.trigger(newValue)
        }
    }
}
