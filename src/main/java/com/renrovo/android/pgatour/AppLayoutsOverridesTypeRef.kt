/*
 * Kodein type token for AppLayoutsOverrides, read from this subclass's generic superclass.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.ui.feed.elements.AppLayoutsOverrides
import org.kodein.di.TypeReference

class AppLayoutsOverridesTypeRef: TypeReference<AppLayoutsOverrides>()
