/*
 * Sends the profile screen back or into onboarding, always acting through the dispatching
 * activity.
 */
package com.renrovo.android.pgatour.screens.profile

import android.content.Intent

import com.renrovo.android.ottframework.ui.base.activities.BaseActivity
import com.renrovo.android.ottframework.ui.base.screens.router.BaseRouter
import com.renrovo.android.pgatour.activities.AppBarActivity
import com.renrovo.android.pgatour.screens.ScreenName
import com.renrovo.android.pgatour.screens.onboarding.OnBoardingRouter
import com.renrovo.android.pgatour.utils.IntentUtil

class ProfileRouter(dispatcher: BaseActivity) : BaseRouter<BaseActivity>(dispatcher) {
    fun openLastScreen() {
        // Goes back through the activity's own back-press handling.
        dispatcher.onBackPressed()
    }

    fun openOnboarding() {
        val intent: Intent = IntentUtil.createIntent(dispatcher, AppBarActivity::class.java)
        intent.putExtra("FRAGMENT", ScreenName.ONBOARDING)
        // Started for a result, so the outcome reaches this activity's onActivityResult tagged
        // with the onboarding request code.
        dispatcher.startActivityForResult(intent, OnBoardingRouter.ONBOARDING_REQUEST_CODE)
    }
}
