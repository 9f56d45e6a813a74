/*
 * Delegated property that fires the settings view's closedCaptionVisibleChange event with the new
 * value only when an assignment actually flips the stored Boolean.
 */
package com.renrovo.divaandroidlib.ui

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class ClosedCaptionObservable2(
        private val initialValue: Any?,
        initial: Any?, private val settingsView: SettingsView) :
    ObservableProperty<Any?>(initial) {
    override fun afterChange(property: KProperty<*>, oldValue: Any?, newValue: Any?) {
        // The casts throw if either value is null or not a Boolean.
        val oldVal = oldValue as Boolean
        val newVal = newValue as Boolean

        if (oldVal != newVal)
            settingsView.closedCaptionVisibleChange.trigger(newVal)
    }
}
