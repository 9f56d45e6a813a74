package com.renrovo.android.pgatour.items

import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.core.dto.Link
import com.renrovo.android.ottframework.core.dto.LinkAction

/**
 * A missing key or any value other than "true" (any case) gives false.
 */
fun Item.isLive(): Boolean = extensions["isLive"]?.toBoolean() ?: false

fun Item.findLink(linkAction: LinkAction): Link? {
    return links.find {
        it.action == linkAction
    }
}

/**
 * Compares by the raw type tag; the first matching link is returned.
 */
fun Item.findLink(linkAction: PgaLinkType): Link? {
    return links.find {
        PgaLinkType.getByTag(it.rawType) == linkAction
    }
}
