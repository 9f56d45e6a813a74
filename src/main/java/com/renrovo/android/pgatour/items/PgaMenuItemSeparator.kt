/*
 * A menu separator row with no behaviour of its own: it only inflates its layout through the base
 * class, binds no item data and sets no click listener.
 */
package com.renrovo.android.pgatour.items

import android.view.ViewGroup
import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.ui.feed.elements.items.ItemViewAbstract
import com.renrovo.android.ottframework.ui.uicomponents.OnItemGestureListener
import com.renrovo.android.pgatour.R

class PgaMenuItemSeparator(parent: ViewGroup, item: Item, listener: OnItemGestureListener): ItemViewAbstract(parent, item, listener, R.layout.item_menu_separator)
