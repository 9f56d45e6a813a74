/*
 * Closes the onboarding activity once a purchase finishes. On failure it returns RESULT_CANCELED.
 * On success it first starts whatever the redirect state asks for, then returns RESULT_OK.
 */
package com.renrovo.android.pgatour.screens.onboarding

import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK

import com.renrovo.android.ottframework.core.player.Diva4Starter
import com.renrovo.android.ottframework.ui.base.activities.BaseActivity
import com.renrovo.android.ottframework.ui.base.screens.router.BaseRouter
import com.renrovo.android.pgatour.data.model.boarding.PurchaseSuccessRedirectState
import com.renrovo.android.pgatour.screens.profile.ProfileView

import org.kodein.di.Kodein

class OnBoardingRouter(dispatcher: BaseActivity, override val kodein: Kodein) : BaseRouter<BaseActivity>(dispatcher) {

    companion object {
        const val ONBOARDING_REQUEST_CODE = 33543
    }

    fun finishPurchaseWithError() {
        // The result is set before finish() so the opening screen receives it.
        dispatcher.setResult(RESULT_CANCELED)
        dispatcher.finish()
    }

    fun finishPurchaseWithExtras(purchaseSuccessRedirectState: PurchaseSuccessRedirectState) {
        // Exactly one target is started, picked by the state's subtype: the Diva player with the
        // state's configuration, or the profile screen. OPEN_INITIAL_SCREEN, and any other
        // subtype, starts nothing.
        if (purchaseSuccessRedirectState is PurchaseSuccessRedirectState.OPEN_VIDEO_PLAY) {
            Diva4Starter.startDivaPlayer(
                dispatcher,
                purchaseSuccessRedirectState.divaPlayerConfiguration
            )
        } else if (purchaseSuccessRedirectState is PurchaseSuccessRedirectState.OPEN_PROFILE) {
            ProfileView.openProfile(dispatcher)
        } else if (purchaseSuccessRedirectState is PurchaseSuccessRedirectState.OPEN_INITIAL_SCREEN) {
            // nothing to open; the activity just finishes
        }
        // Reached on every path through the branches above, so success is reported even when
        // nothing was opened.
        dispatcher.setResult(RESULT_OK)
        dispatcher.finish()
    }
}
