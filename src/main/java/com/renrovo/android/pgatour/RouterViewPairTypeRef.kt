package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.ui.base.activities.BaseActivity
import com.renrovo.android.ottframework.ui.base.screens.router.BaseFeedRouter
import com.renrovo.android.ottframework.ui.base.screens.view.BaseView
import h.b.a.N
import h.b.a.U

/**
 * Router may target any BaseActivity subtype; view parameters are star-projected.
 */
class RouterViewPairTypeRef : U<N<BaseFeedRouter<out BaseActivity>, BaseView<*, *, *>>>() {}
