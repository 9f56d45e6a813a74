/*
 * Video check result that pairs an item with a link.
 */
package com.renrovo.android.ottframework.core.interactors

import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.core.dto.Link

data class OpenSubscribe(val item: Item, val link: Link) : VideoCheckResult()
