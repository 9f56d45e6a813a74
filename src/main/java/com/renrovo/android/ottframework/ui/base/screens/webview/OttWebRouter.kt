/*
 * Router for the web screen, dispatching through the hosting Activity via BaseRouter.
 */
package com.renrovo.android.ottframework.ui.base.screens.webview

import android.app.Activity

import com.renrovo.android.ottframework.ui.base.screens.router.BaseRouter

class OttWebRouter(dispatcher: Activity) : BaseRouter<Activity>(dispatcher)
