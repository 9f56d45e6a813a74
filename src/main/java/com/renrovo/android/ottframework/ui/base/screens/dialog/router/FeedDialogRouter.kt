/*
 * Declares a feed dialog router that only passes its BaseActivity dispatcher to BaseDialogRouter
 * and adds no behaviour of its own.
 */
package com.renrovo.android.ottframework.ui.base.screens.dialog.router

import com.renrovo.android.ottframework.ui.base.activities.BaseActivity
import com.renrovo.android.ottframework.ui.base.dialogs.router.BaseDialogRouter

class FeedDialogRouter(dispatcher : BaseActivity):BaseDialogRouter<BaseActivity>(dispatcher) {
}
