/*
 * Creates an ItemDispatcher from a Kodein binding that receives a router and a view. Both pass
 * through unchanged, together with the binding's container itself rather than dependencies
 * resolved from it.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.ui.base.screens.ItemDispatcher
import com.renrovo.android.ottframework.ui.base.screens.router.BaseFeedRouter
import com.renrovo.android.ottframework.ui.base.screens.view.BaseView

import org.kodein.di.bindings.BindingKodein

internal object ItemDispatcherFactory : (BindingKodein<*>, BaseFeedRouter<*>, BaseView<*, *, *>) -> ItemDispatcher {
    override fun invoke(scope: BindingKodein<*>, router: BaseFeedRouter<*>, view: BaseView<*, *, *>): ItemDispatcher {
        return ItemDispatcher(router, view, scope.kodein)
    }
}
