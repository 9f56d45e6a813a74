/*
 * Property delegate that holds its value weakly, so reads return null once the referent is
 * collected; assigning a value replaces the reference.
 */
package com.renrovo.divaandroidlib.utils

import java.lang.ref.WeakReference

import kotlin.reflect.KProperty

class WeakRefHolder<T: Any>(private var _value: WeakReference<T>) {
    operator fun getValue(thisRef: Any?, property: KProperty<*>) : T? = _value.get()
    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
        _value = WeakReference<T>(value)
    }
}
