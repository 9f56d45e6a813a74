/*
 * Sends the login screen elsewhere. It opens password recovery or onboarding as AppBarActivity
 * screens, chosen by the "FRAGMENT" extra, or goes back.
 */
package com.renrovo.android.pgatour.screens.login

import android.content.Intent

import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.ui.base.activities.BaseActivity
import com.renrovo.android.ottframework.ui.base.screens.router.BaseRouter
import com.renrovo.android.pgatour.activities.AppBarActivity
import com.renrovo.android.pgatour.screens.ScreenName
import com.renrovo.android.pgatour.utils.IntentUtil
import com.renrovo.android.pgatour.utils.initPassedVideoItem

class LoginRouter(dispatcher: BaseActivity) : BaseRouter<BaseActivity>(dispatcher) {
    companion object {
        const val REQCODE_ONBOARDING = 9999
    }
    fun openForgotPasswordScreen() {
        val intent = IntentUtil.createIntent(dispatcher, AppBarActivity::class.java)

        intent.putExtra("FRAGMENT", ScreenName.RESTOREPASSWORD)

        dispatcher.startActivity(intent)
    }

    fun openLastScreen() {
        // Same as pressing Back, so it returns to whatever screen opened login.
        dispatcher.onBackPressed()
    }

    fun openOnboardingScreen(view: LoginView) {
        val intent = IntentUtil.createIntent(dispatcher, AppBarActivity::class.java)
        intent.putExtra("FRAGMENT", ScreenName.ONBOARDING)
        // Forwards a video item from the view's arguments to onboarding, if one was passed in;
        // otherwise the intent carries no item.
        view.arguments?.getParcelable<Item?>("ITEM")?.apply { this.initPassedVideoItem(intent) }

        // Started through the view rather than the activity, so the result comes back to the view
        // tagged with REQCODE_ONBOARDING.
        view.startActivityForResult(intent, REQCODE_ONBOARDING)
    }
}
