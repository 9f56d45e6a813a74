/*
 * Reads a parcelable list from a nullable bundle, giving an empty list when the bundle or entry is
 * missing.
 */
package com.renrovo.android.ottframework.core.utils

import android.os.Bundle
import android.os.Parcelable

fun <T: Parcelable> Bundle?.getParcelableList(key: String): List<T> {
    return this?.getParcelableArrayList<T>(key)?.let { ArrayList(it) } ?: emptyList()
}
