/*
 * Small helpers for null handling, exception swallowing and enum parsing by name.
 */
package com.renrovo.divaandroidlib.utils

// Casts null to T, so it fails when T is not nullable
inline fun <reified T> getDefaultValue(): T {
    return null as T
}

inline fun <reified T> safe(fn: ()->T) : T = fn() ?: getDefaultValue<T>()

/**
 * Returns null when fn throws any Exception. Throwables outside Exception still propagate.
 */
fun <T> maybe(fn: ()->T) : T? {
    return try {
        fn()
    } catch (ex: Exception) {
        @Suppress("UNUSED_EXPRESSION")
        null
    }
}

/**
 * Runs code only when every argument is non-null, and its result is discarded.
 */
fun <A, B, R> ifNotNull(a: A?, b: B?, code: (A, B) -> R): Unit {
    if (null != a && null != b) {
        code(a, b)
    }
}

fun <A, B, C, R> ifNotNull(a: A?, b: B?, c: C?, code: (A, B, C) -> R): Unit {
    if (null != a && null != b && null != c) {
        code(a, b, c)
    }
}

/**
 * Matches the exact, case-sensitive constant name, and any unknown name yields default.
 */
inline fun <reified T : Enum<T>> enumFromString(str: String, default: T): T {
    return try {
        enumValueOf<T>(str)
    } catch (ex: Exception) {
        @Suppress("UNUSED_EXPRESSION")
        default
    }
}
