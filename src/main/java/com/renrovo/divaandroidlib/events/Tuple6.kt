/*
 * Immutable holder of six values with data-class equality and destructuring.
 */
package com.renrovo.divaandroidlib.events

data class Tuple6<out A, out B, out C, out D, out E, out F>(val a: A, val b: B, val c: C, val d: D, val e: E, val f: F)
