/*
 * Router for the web view screen, adding nothing to BaseRouter.
 */
package com.renrovo.android.pgatour.screens.pgawebview

import com.renrovo.android.ottframework.ui.base.activities.BaseActivity
import com.renrovo.android.ottframework.ui.base.screens.router.BaseRouter

class PgaWebRouter(dispatcher: BaseActivity) : BaseRouter<BaseActivity>(dispatcher)
