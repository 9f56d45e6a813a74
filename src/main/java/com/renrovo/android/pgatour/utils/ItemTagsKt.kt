/*
 * Lets callers check whether an Item's tags contain an ItemTags value's string.
 */
@file:JvmName("ItemTagsKt")

package com.renrovo.android.pgatour.utils

import com.renrovo.android.ottframework.core.dto.Item

fun Item.tagContains(tag: ItemTags): Boolean {
    return tags.contains(tag.value)
}
