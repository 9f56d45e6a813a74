package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.ui.base.activities.BaseActivity
import com.renrovo.android.ottframework.ui.base.screens.router.BaseFeedRouter
import com.renrovo.android.ottframework.ui.base.screens.view.BaseView
import org.kodein.di.Multi2
import org.kodein.di.TypeReference

/**
 * The argument type the presenters ask for: router and view star-projected.
 */
class RouterViewPairTypeRef : TypeReference<Multi2<BaseFeedRouter<*>, BaseView<*, *, *>>>() {}
