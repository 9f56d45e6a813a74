/*
 * Fills optional header and footer containers with one view per section. addHeaderAndFooter clears
 * each non-null container, then asks SectionViewHolderProcessor for a header or footer holder for
 * every section and binds that section at position 0. Sections for which the processor returns
 * null add nothing, and a null container is skipped.
 */
package com.renrovo.android.ottframework.ui.feed

import android.view.ViewGroup
import com.renrovo.android.ottframework.core.dto.Section
import com.renrovo.android.ottframework.ui.feed.elements.SectionViewHolderProcessor
import com.renrovo.android.ottframework.ui.uicomponents.OnItemGestureListener

class HeaderAndFooterViewManager(
        private val header: ViewGroup?,
        private val footer: ViewGroup?,
        private val feedClickListener: OnItemGestureListener,
        private val sectionViewHolderProcessor: SectionViewHolderProcessor
    )
{
    private fun addFooter(footer: ViewGroup, sections: List<Section>)
    {
        sections.forEach { section ->
            sectionViewHolderProcessor.createFooterHolder(section, footer, feedClickListener)
                ?.let {
                    // The position is always 0, since each holder binds one section on its own.
                    it.bindData(section, 0)
                }
        }
    }

    private fun addHeader(header: ViewGroup, sections: List<Section>)
    {
        sections.forEach { section ->
            sectionViewHolderProcessor.createHeaderHolder(section, header, feedClickListener)
                ?.let {
                    it.bindData(section, 0)
                }
        }
    }

    fun addHeaderAndFooter(sections: List<Section>)
    {
        this.header?.let {
            // Clearing first makes repeated calls replace the old views instead of stacking new
            // ones on them.
            it.removeAllViews()
            addHeader(it, sections)
        }
        this.footer?.let {
            it.removeAllViews()
            addFooter(it, sections)
        }
    }
}
