/*
 * Builds an Item from only the first item of the first section. An empty section list or a missing
 * item list passes null to the converter, together with true and DEFAULT_UI_STATE.
 */
package com.renrovo.android.ottframework.core.model

import com.renrovo.android.ottframework.core.api.FeedConverter
import com.renrovo.android.ottframework.core.dto.DEFAULT_UI_STATE
import com.renrovo.android.ottframework.core.dto.Item

fun SlugResponse.slugToItem(feedConverter: FeedConverter) : Item? =
        feedConverter.convertFeedItemToItem(slugSections.firstOrNull()?.sectionItems?.firstOrNull(),
                                                        true,
                                                        DEFAULT_UI_STATE)
