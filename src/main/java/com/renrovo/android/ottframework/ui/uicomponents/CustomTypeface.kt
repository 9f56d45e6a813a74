/*
 * Lists the font styles that TypefaceResolver resolves and caches.
 */
package com.renrovo.android.ottframework.ui.uicomponents

public enum class CustomTypeface {
  BOLD,

  LIGHT,
  LIGHT_ITALIC,

  MEDIUM,
  BOLD_ITALIC,

  NORMAL
}
