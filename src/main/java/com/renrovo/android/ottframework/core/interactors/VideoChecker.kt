/*
 * Decides what follows when a user opens a video link. The item is first checked for geo access
 * locally, then a soft-entitlement check runs on its video id, and the resulting state is mapped
 * to a VideoCheckResult. updateSoftEntitlement resumes a pending check from the item and link
 * saved in ItemModel after a purchase or login, then clears that model. Subclasses can override
 * how the video id is read and how a successful check maps to an action.
 */
package com.renrovo.android.ottframework.core.interactors

import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.core.dto.Link
import com.renrovo.android.ottframework.core.dto.LinkAction
import com.renrovo.android.ottframework.core.dto.videoId
import com.renrovo.android.ottframework.core.dto.isVideoAvailableByGeoForUser
import com.renrovo.android.ottframework.core.model.ItemModel
import com.renrovo.android.ottframework.core.model.StateModel
import com.renrovo.android.ottframework.core.settings.AppStorage
import com.renrovo.android.ottframework.ui.base.SoftEntitlementProcessor
import com.renrovo.android.ottframework.ui.base.SoftEntitlementState

import io.reactivex.Single
import io.reactivex.functions.Function

open class VideoChecker(private val appStorage: AppStorage,
                        private val softEntitlementProcessor: SoftEntitlementProcessor,
                        private val stateModel: StateModel,
                        private val itemModel: ItemModel) {

    fun checkVideo(item: Item, link: Link): Single<VideoCheckResult> {
        // A blocked item returns early, before the entitlement processor is called.
        if (!item.isVideoAvailableByGeoForUser()) {
            return Single.just(GeoblockedError)
        }
        val videoId = getVideoIdFromItem(link, item)
        // If there is no video id, the entitlement check is skipped and the result is DoNothing.
        videoId?.let {
            return softEntitlementProcessor.checkSoftEntitlement(it)
                .flatMap(Function<SoftEntitlementState, Single<VideoCheckResult>> { softEntitlementState ->
                    processSoftEntitlmentResponse(softEntitlementState, item, link)
                })
        }
        return Single.just(DoNothing)
    }

    private fun processSoftEntitlmentResponse(softEntitlementState: SoftEntitlementState,
                                              item: Item,
                                              link: Link): Single<VideoCheckResult> {
        return when (softEntitlementState) {
            SoftEntitlementState.SUCCESS -> Single.just(processSuccessEntitlment(item, link))
            SoftEntitlementState.ERROR_BLACKED_OUT -> Single.just(BlackedOutError)
            SoftEntitlementState.ERROR_GEOBLOCKED -> Single.just(GeoblockedError)
            SoftEntitlementState.ERROR_SUBSCRIPTION_NOT_ENOUGH -> Single.just(SubscriptionNotEnoughError(item))
            // Both states go through processSoftEntitlementError, which may swallow one error
            // after a failed token refresh.
            SoftEntitlementState.RELOGIN_FAIL,
            SoftEntitlementState.ERROR_SOFT_ENTITLEMENT -> Single.just(processSoftEntitlementError())
            SoftEntitlementState.OPEN_ONBOARDING -> Single.just(OpenOnboarding(true))
            SoftEntitlementState.OPEN_LOGIN -> Single.just(OpenSubscribe(item, link))
            // Runs the whole check again, geo test included, so another RELOGIN_SUCCESS would
            // recurse once more.
            SoftEntitlementState.RELOGIN_SUCCESS -> checkVideo(item, link)
            else -> Single.just(DoNothing)
        }
    }

    /**
     * Returns null when no item or link is stored, or when none of the three flags is set. The
     * flags are checked in order: purchase, then login after subscription, then plain login.
     */
    fun updateSoftEntitlement(): Single<VideoCheckResult>? {
        val item = itemModel.item
        val link = itemModel.link
        var result: Single<VideoCheckResult>? = null
        if (item != null && link != null) {
            if (itemModel.isPurchaseComplete) {
                result = Single.just(processSuccessEntitlment(item, link))
            } else if (itemModel.isLoginAfterSubscriptionSuccessful) {
                // After a subscription login from an onboarding link, OpenOnboarding(false) is
                // returned only when appStorage.scopes is false.
                if (link.action === LinkAction.ONBOARDING_OPEN) {
                    result = if (!appStorage.scopes) {
                        Single.just(OpenOnboarding(false))
                    } else Single.just(DoNothing)
                } else {
                    result = checkVideo(item, link)
                }
            } else if (itemModel.isLoginSuccessful) {
                result = checkVideo(item, link)
            }
        }
        // The model is cleared whether or not a result was built, so a second call returns null
        // until new state is stored.
        itemModel.clear()
        return result
    }

    private fun processSoftEntitlementError(): VideoCheckResult {
        // isTokeRefreshFailed works as a one-shot flag: the first error after a failed refresh
        // becomes DoNothing and resets the flag.
        return if (!stateModel.isTokeRefreshFailed) {
            SoftEntitlementError
        } else {
            stateModel.isTokeRefreshFailed = false
            DoNothing
        }
    }

    /**
     * The default ignores link, but overrides receive it.
     */
    protected open fun getVideoIdFromItem(link: Link, item: Item): String? {
        return item.videoId
    }

    protected open fun processSuccessEntitlment(item: Item,
                                                link: Link): VideoCheckResult {
        // Only these three actions produce a result, for example PLAYER_OPEN gives OpenDiva(item),
        // and any other action gives DoNothing.
        return when (link.action) {
            LinkAction.PLAYER_OPEN -> OpenDiva(item)
            LinkAction.VIDEO_DOWNLOAD -> Download(item)
            LinkAction.VIDEO_SCHEDULE_DOWNLOAD -> ScheduleDownload(item)
            else -> DoNothing
        }
    }
}
