/*
 * Captures CategoryViewProcessor as a Kodein TypeReference so its binding can be resolved by type.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.ui.feed.elements.CategoryViewProcessor
import org.kodein.di.TypeReference

class CategoryViewProcessorTypeReference() : TypeReference<CategoryViewProcessor>()
