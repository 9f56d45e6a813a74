/*
 * Serves as a placeholder row that binds nothing and reports no buttons, so its focusableViews and
 * animations stay empty lists.
 */
package com.renrovo.android.ottframework.ui.tv.items.topEditorials

import android.view.View

import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.ui.uicomponents.OnItemGestureListener

class TvItemTopEditorialEmpty(itemView: View) : TvItemTopEditorial(itemView) {
    override fun bindData(item: Item, listener: OnItemGestureListener) {

    }

    override var hasButtons: Boolean = false
}
