package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.ui.base.activities.BaseActivity
import com.renrovo.android.ottframework.ui.base.screens.router.BaseFeedRouter
import com.renrovo.android.ottframework.ui.base.screens.view.BaseView
import org.kodein.di.Multi2
import org.kodein.di.TypeReference

/**
 * Router may target any BaseActivity subtype; view parameters are star-projected.
 */
class RouterViewPairTypeRef : TypeReference<Multi2<BaseFeedRouter<out BaseActivity>, BaseView<*, *, *>>>() {}
