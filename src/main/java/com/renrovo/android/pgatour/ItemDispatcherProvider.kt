/*
 * Kodein factory-style provider that takes a feed router and a view as arguments, besides the
 * binding context, and builds a new PgaItemDispatcher from those two plus the container itself.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.ui.base.screens.router.BaseFeedRouter
import com.renrovo.android.ottframework.ui.base.screens.view.BaseView
import com.renrovo.android.pgatour.items.PgaItemDispatcher

import org.kodein.di.bindings.BindingKodein

object ItemDispatcherProvider : (BindingKodein<*>, BaseFeedRouter<*>, BaseView<*, *, *>) -> PgaItemDispatcher {

    override fun invoke(receiver: BindingKodein<*>, router: BaseFeedRouter<*>, view: BaseView<*, *, *>) : PgaItemDispatcher {
        return PgaItemDispatcher(
            router = router,
            view = view,
            kodein = receiver.kodein
        )
    }
}
