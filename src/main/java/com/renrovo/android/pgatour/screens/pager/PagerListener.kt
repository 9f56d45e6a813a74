package com.renrovo.android.pgatour.screens.pager

import com.renrovo.android.ottframework.core.dto.Item

/**
 * implement this interface where PagerView is used and check at each onItemFound
 * what is the current item selected
 */
interface PagerListener {
    /**
     * Receives the item that PagerView.onItemFound reports for the current page.
     */
    fun onPageSelected(item: Item)
}
