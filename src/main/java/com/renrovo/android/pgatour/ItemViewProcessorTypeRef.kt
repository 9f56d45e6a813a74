/*
 * Kodein type token for ItemViewProcessor, read from this subclass's generic superclass.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.ui.feed.elements.ItemViewProcessor
import org.kodein.di.TypeReference

class ItemViewProcessorTypeRef: TypeReference<ItemViewProcessor>()
