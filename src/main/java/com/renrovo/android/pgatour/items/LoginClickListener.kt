/*
 * Forwards a tap on the login button to the gesture listener as an item click with the login link,
 * which may be null when the item has none.
 */
package com.renrovo.android.pgatour.items

import android.view.View
import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.core.dto.Link
import com.renrovo.android.ottframework.ui.uicomponents.OnItemGestureListener

class LoginClickListener(private val listener: OnItemGestureListener,
                         private val item: Item,
                         private val loginLink: Link?): View.OnClickListener {
    override fun onClick(v: View?) {
        listener.onItemClick(item,loginLink)
    }

}
