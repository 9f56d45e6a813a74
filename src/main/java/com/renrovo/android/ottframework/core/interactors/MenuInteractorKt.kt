/*
 * Takes the items of a section list through the utils items extension and keeps those whose tags
 * include the exact menu navigation tag string.
 */
@file:JvmName("MenuInteractorKt")

package com.renrovo.android.ottframework.core.interactors

import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.core.dto.Section
import com.renrovo.android.ottframework.core.utils.items

val List<Section>.menuItems: List<Item>
    get() {
        return items.filter {
            it.tags.contains("d3:states:isMenuNavigationItem")
        }
    }
