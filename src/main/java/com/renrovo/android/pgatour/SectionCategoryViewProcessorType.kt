/*
 * Type token for the framework CategoryViewProcessor that SectionViewProcessorProvider passes into
 * PgaSectionViewProcessor.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.ui.feed.elements.CategoryViewProcessor

import org.kodein.di.TypeReference

class SectionCategoryViewProcessorType : TypeReference<CategoryViewProcessor>()
