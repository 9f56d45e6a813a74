/*
 * VideoCheckResult error for an insufficient subscription. It exposes its string resource and can
 * carry the affected Item, which defaults to null.
 */
package com.renrovo.android.ottframework.core.interactors

import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.ottframework.R

data class SubscriptionNotEnoughError(val item: Item? = null) : VideoCheckResult(), VideoCheckError {
    override val error: Int = R.string.error_subscription_not_enough
}
