/*
 * Delegate that forwards each chapter assigned to it, including null, to the UI service's
 * chapter-selection event.
 */
package com.renrovo.divaandroidlib.services

import com.renrovo.divaandroidlib.models.ChapterModel
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class ChapterSelectionObserver(private val initialValue: ChapterModel?, initial: ChapterModel?, private val service: UIService): ObservableProperty<ChapterModel?>(initial) {
    override fun afterChange(property: KProperty<*>, oldValue: ChapterModel?, newValue: ChapterModel?) {
        // Fires on every assignment, even when the same chapter is assigned again.
        service.onChapterSelectedChange.trigger(newValue)
    }
}
