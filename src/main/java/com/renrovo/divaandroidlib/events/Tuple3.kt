/*
 * Immutable triple of values, with data-class equality, copying and destructuring.
 */
package com.renrovo.divaandroidlib.events

data class Tuple3<out A, out B, out C>(val a: A, val b: B, val c: C)
