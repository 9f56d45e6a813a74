/*
 * Binds an empty row: it ignores the item and listener and only hides the separator when the
 * layout has one.
 */
package com.renrovo.android.ottframework.ui.tv.items

import android.view.View
import android.view.ViewGroup

import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.ui.uicomponents.OnItemGestureListener

class TvItemViewHolderEmpty(view: ViewGroup) : TvItemViewHolderAbstract(view) {

    override fun bindData(item: Item, listener: OnItemGestureListener) {
        separator?.apply { visibility= View.GONE}
    }

}
