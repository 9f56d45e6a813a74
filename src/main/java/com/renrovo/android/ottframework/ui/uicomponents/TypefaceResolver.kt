/*
 * Resolves each CustomTypeface through the subclass's getTypeface only once and caches the result,
 * locking on the cache so concurrent callers share a single instance.
 */
package com.renrovo.android.ottframework.ui.uicomponents

import android.graphics.Typeface

abstract class TypefaceResolver {
  private val cache = HashMap<CustomTypeface, Typeface>()

  fun resolveTypeface(typeface: CustomTypeface): Typeface? {
    synchronized(this.cache) {
      if (!this.cache.containsKey(typeface)) {
        this.cache[typeface] = getTypeface(typeface)
      }

      return this.cache[typeface]
    }
  }

  protected abstract fun getTypeface(typeface: CustomTypeface): Typeface
}
