/*
 * Wraps value in a WeakRefHolder, ready for use as a delegate.
 */
@file:JvmName("WeakRefKt")

package com.renrovo.divaandroidlib.utils

import java.lang.ref.WeakReference

fun <T: Any> weakRef(value: T) = WeakRefHolder(WeakReference(value))
