/*
 * Opens MainActivity from the splash activity, copying every extra of the activity's launching
 * intent onto the new intent.
 */
package com.renrovo.android.pgatour.screens.splash

import android.content.Intent
import android.os.Bundle
import com.renrovo.android.ottframework.ui.base.activities.BaseActivity
import com.renrovo.android.ottframework.ui.base.screens.router.BaseRouter
import com.renrovo.android.pgatour.activities.MainActivity
import com.renrovo.android.pgatour.utils.IntentUtil

class SplashRouter(dispatcher: BaseActivity) : BaseRouter<BaseActivity>(dispatcher) {
    fun openMainScreen() {
        val intent: Intent = IntentUtil.createIntent(dispatcher, MainActivity::class.java)
        // An intent without extras copies an empty Bundle instead.
        intent.putExtras(dispatcher.intent.extras ?: Bundle())
        dispatcher.startActivity(intent)
    }
}
