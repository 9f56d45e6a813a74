/*
 * Base presenter for TV pager screens that rebuilds the page list from the menu. registerBus
 * subscribes to state-model changes on the main thread. Each emission calls updatePages, which
 * fetches the menu through the interactor, converts the sections with the pager menu helper and
 * passes them to the view's setPages. All subscriptions go into the shared compositeDisposable, so
 * they are released together.
 */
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


import io.reactivex.android.schedulers.AndroidSchedulers
import timber.log.Timber
import org.kodein.di.generic.instance

abstract class TvPagerPresenter<V : TvPagerView<V, P, Rt>, P : TvPagerPresenter<V, P, Rt>, Rt : TvPagerRouter<*>>(view: V, pagerRouter: Rt) :
    TvBasePresenter<V, P, Rt>(view, pagerRouter) {

    private val menuInteractor: MenuInteractor by instance()
    private val pagerMenuHelper: PagerMenuHelper by instance()

    private var titles: List<String> = listOf()

    /**
     * Menu load errors are only logged, so on failure the view keeps whatever pages it already
     * shows.
     */
    private fun reloadSections(sectionsConsumer: ((List<Section>) -> Unit)?) {
        compositeDisposable.add(menuInteractor.getMenu(false)
            .subscribe(
                sectionsConsumer?.let { Consumer<List<Section>>(it) },
                Consumer<Throwable> { Timber.e(it, "Menu not loaded in BasePagerView") }))
    }

    private fun showScreens(sections: List<Section>) {
        pagerMenuHelper.convert(sections).apply { view.setPages(this) }
    }

    override fun registerBus() {
        super.registerBus()

        // The emitted Boolean is ignored, so any state change triggers a full menu reload.
        val disposable = stateModel.stateChanges
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer<Boolean> { updatePages() },
                Consumer<Throwable> { Timber.e("State model Error") }
            )

        compositeDisposable.add(disposable)
    }

    fun updatePages() {
        reloadSections { showScreens(it) }
    }

    /**
     * Empty by default; subclasses override it to handle a link chosen on an item.
     */
    open fun onLinkClick(link: Link, item: Item) {}
}
