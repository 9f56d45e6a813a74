/*
 * Type token for the framework ItemViewProcessor wrapped by PgaSectionViewProcessor.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.ui.feed.elements.ItemViewProcessor

import org.kodein.di.TypeReference

class SectionItemViewProcessorType : TypeReference<ItemViewProcessor>()
