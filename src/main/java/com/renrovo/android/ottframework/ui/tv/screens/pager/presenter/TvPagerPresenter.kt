package com.renrovo.android.ottframework.ui.tv.screens.pager.presenter

import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.core.dto.Link
import com.renrovo.android.ottframework.core.dto.Section
import com.renrovo.android.ottframework.core.interactors.MenuInteractor
import com.renrovo.android.ottframework.ui.base.screens.pager.PagerMenuHelper
import com.renrovo.android.ottframework.ui.tv.screens.base.presenter.TvBasePresenter
import com.renrovo.android.ottframework.ui.tv.screens.pager.router.TvPagerRouter
import com.renrovo.android.ottframework.ui.tv.screens.pager.view.TvPagerView

import io.reactivex.functions.Consumer

import h.b.a.U
import h.b.a.fa
import h.b.a.y

import i.a.b_2

/**
 * Self-referential V and P bounds let view and presenter use each other's concrete types.
 */
abstract class TvPagerPresenter<V : TvPagerView<V, P, Rt>, P : TvPagerPresenter<V, P, Rt>, Rt : TvPagerRouter<*>>(view: V, pagerRouter: Rt) :
    TvBasePresenter<V, P, Rt>(view, pagerRouter) {

    private val menuInteractor: MenuInteractor by y.a(this, fa.a(object : U<MenuInteractor>() {}), null)
    private val pagerMenuHelper: PagerMenuHelper by y.a(this, fa.a(object : U<PagerMenuHelper>() {}), null)

    private var titles: List<String> = listOf()

    /**
     * With a null consumer no success handler is passed; failures still reach the error consumer.
     */
    private fun reloadSections(sectionsConsumer: ((List<Section>) -> Unit)?) {
        compositeDisposable.b(menuInteractor.getMenu(false)
            .a(
                sectionsConsumer?.let { Consumer<List<Section>>(it) },
                Consumer<Throwable> { b_2.a(it, "Menu not loaded in BasePagerView") }))
    }

    private fun showScreens(sections: List<Section>) {
        pagerMenuHelper.convert(sections).apply { view.setPages(this) }
    }

    override fun registerBus() {
        super.registerBus()

        // Any emitted value, true or false, triggers a full menu reload.
        val disposable = stateModel.stateChanges
            .observeOn(e.a.a.b.b_2.a())
            .subscribe(
                Consumer<Boolean> { updatePages() },
                Consumer<Throwable> { b_2.b("State model Error") }
            )

        compositeDisposable.b(disposable)
    }

    /**
     * Each call starts a new subscription; earlier loads are not cancelled.
     */
    fun updatePages() {
        reloadSections { showScreens(it) }
    }

    /**
     * Default does nothing; subclasses override to handle clicks.
     */
    open fun onLinkClick(link: Link, item: Item) {}
}
