/*
 * Immutable holder of four values with data-class equality and destructuring.
 */
package com.renrovo.divaandroidlib.events

data class Tuple4<out A, out B, out C, out D>(val a: A, val b: B, val c: C, val d: D)
