package com.renrovo.android.pgatour.items.schedule

import android.view.ViewGroup
import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.ui.feed.elements.items.ItemViewAbstract
import com.renrovo.android.ottframework.ui.uicomponents.OnItemGestureListener
import com.renrovo.android.pgatour.R

/*
  With layout: R.layout.item_footer
 */
internal class PgaItemScheduleFooter(parent:ViewGroup, item: Item, listener: OnItemGestureListener) :
    ItemViewAbstract(parent, item, listener, R.layout.item_footer)
{
}
