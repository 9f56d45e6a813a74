/*
 * Captures ItemViewProcessor as a Kodein TypeReference so its binding can be resolved.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.ui.feed.elements.ItemViewProcessor
import org.kodein.di.TypeReference

class ItemViewProcessorTypeReference() : TypeReference<ItemViewProcessor>()
