/*
 * Callback through which a dialog hands the chosen Item back to its host.
 */
package com.renrovo.android.ottframework.ui.tv.leanback.view

import com.renrovo.android.ottframework.core.dto.Item

interface DialogContract {
    fun onSelection(item: Item)
}
