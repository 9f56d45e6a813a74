/*
 * Kodein type token for SectionViewHolderProcessor, read from this subclass's generic superclass
 * at runtime.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.ui.feed.elements.SectionViewHolderProcessor
import org.kodein.di.TypeReference

class SectionViewHolderProcessorTypeRef: TypeReference<SectionViewHolderProcessor>()
