package com.renrovo.android.ottframework.core.interactors

import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.core.dto.Link

/**
 * Outcome of checking whether a video can be opened; callers branch on the subtype to decide which
 * action or screen follows.
 */
sealed class VideoCheckResult

object DoNothing : VideoCheckResult()

object GeoblockedError: VideoCheckResult()

object BlackedOutError: VideoCheckResult()

object SoftEntitlementError: VideoCheckResult()

data class SubscriptionNotEnoughError(val item: Item?): VideoCheckResult()

data class OpenSubscribe(val item: Item, val link: Link): VideoCheckResult()

data class OpenOnboarding(val needHistory: Boolean): VideoCheckResult()

data class OpenDiva(val item: Item): VideoCheckResult()

data class Download(val item: Item): VideoCheckResult()
