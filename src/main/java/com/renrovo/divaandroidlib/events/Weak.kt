/*
 * Wraps a WeakReference, so get() returns null once the referent is collected.
 */
package com.renrovo.divaandroidlib.events

import java.lang.ref.WeakReference

class Weak<T>(value:T) {
    private val value = WeakReference(value)

    fun get (): T? = value.get()
}
