/*
 * Kodein type token for CategoryViewProcessor, read from this subclass's generic superclass.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.ui.feed.elements.CategoryViewProcessor
import org.kodein.di.TypeReference

class CategoryViewProcessorTypeRef: TypeReference<CategoryViewProcessor>()
