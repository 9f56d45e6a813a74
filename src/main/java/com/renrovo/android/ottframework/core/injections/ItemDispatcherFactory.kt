package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.ui.base.screens.ItemDispatcher
import com.renrovo.android.ottframework.ui.base.screens.router.BaseFeedRouter
import com.renrovo.android.ottframework.ui.base.screens.view.BaseView

import h.b.a.b.c_2

internal object ItemDispatcherFactory : (c_2<out Any>, BaseFeedRouter<*>, BaseView<*, *, *>) -> ItemDispatcher {
    /**
     * Router and view come from the caller; only kodein is taken from the scope.
     */
    override fun invoke(scope: c_2<out Any>, router: BaseFeedRouter<*>, view: BaseView<*, *, *>): ItemDispatcher {
        return ItemDispatcher(router, view, scope.kodein)
    }
}
