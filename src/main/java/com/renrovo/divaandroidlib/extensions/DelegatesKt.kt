package com.renrovo.divaandroidlib.extensions

import com.renrovo.divaandroidlib.events.Event
import kotlin.properties.Delegates
import kotlin.properties.ObservableProperty
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Delegate to handle the change of property. Fires the event with the initial value, then on every change in value. Its type is [T].
 */
inline fun <T> Delegates.obsEvent(initialValue: T, event: Event<T>, crossinline onChange: (property: KProperty<*>, oldValue: T, newValue: T) -> Unit = { _, _, _ -> }): ReadWriteProperty<Any?, T> {
    // Fires once when the delegate is created, so subscribers added later miss the initial value.
    event.trigger(initialValue)
    return object : ObservableProperty<T>(initialValue) {
            override fun afterChange(property: KProperty<*>, oldValue: T, newValue: T) {
                onChange(property, oldValue, newValue)
                // onChange runs on every assignment; the event fires only when the value differs
                // by equals().
                if (oldValue != newValue) {
                    event.trigger(newValue)
                }
            }
        }
}
