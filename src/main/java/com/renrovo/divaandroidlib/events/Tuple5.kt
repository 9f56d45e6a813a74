/*
 * Immutable holder of five values with data-class equality and destructuring.
 */
package com.renrovo.divaandroidlib.events

data class Tuple5<out A, out B, out C, out D, out E>(val a: A, val b: B, val c: C, val d: D, val e: E)
