/*
 * Immutable pair of values, with data-class equality, copying and destructuring.
 */
package com.renrovo.divaandroidlib.events

data class Tuple2<out A, out B>(val a: A, val b: B)
