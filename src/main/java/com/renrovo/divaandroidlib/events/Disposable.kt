/*
 * Contract for objects that are released through a single dispose call.
 */
package com.renrovo.divaandroidlib.events

interface Disposable {

    fun dispose(): Unit
}
