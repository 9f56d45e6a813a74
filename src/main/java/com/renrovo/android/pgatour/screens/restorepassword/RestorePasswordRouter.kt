/*
 * Routes the restore-password screen through BaseRouter, with the activity as dispatcher and the
 * given Kodein container; it adds no behaviour of its own.
 */
package com.renrovo.android.pgatour.screens.restorepassword

import com.renrovo.android.ottframework.ui.base.activities.BaseActivity
import com.renrovo.android.ottframework.ui.base.screens.router.BaseRouter

import org.kodein.di.Kodein

class RestorePasswordRouter (dispatcher: BaseActivity, override val kodein: Kodein) :
        BaseRouter<BaseActivity>(dispatcher) {
}
