/*
 * Pairs a converted Item with its Category so items can be grouped by category.
 */
package com.renrovo.android.ottframework.core.api

import com.renrovo.android.ottframework.core.dto.Category
import com.renrovo.android.ottframework.core.dto.Item

data class ItemWrapper (
    val item: Item,
    val category: Category
)
