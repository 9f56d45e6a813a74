package com.renrovo.android.pgatour.screens.pager

import com.renrovo.android.foundation.strings.Translator
import com.renrovo.android.ottframework.core.dto.AppConfig
import com.renrovo.android.ottframework.core.dto.Category
import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.core.dto.Link
import com.renrovo.android.ottframework.core.dto.Section
import com.renrovo.android.ottframework.core.interactors.EnvironmentInteractor
import com.renrovo.android.ottframework.core.interactors.MenuInteractor
import com.renrovo.android.ottframework.core.model.StateModel
import com.renrovo.android.ottframework.ui.base.activities.BaseActivity
import com.renrovo.android.ottframework.ui.base.screens.ItemDispatcher
import com.renrovo.android.ottframework.ui.base.screens.pager.BasePagerPresenter
import com.renrovo.android.ottframework.ui.base.screens.pager.Page
import com.renrovo.android.ottframework.ui.base.screens.pager.PagerMenuHelper
import com.renrovo.android.ottframework.ui.base.screens.presenter.BasePresenter
import com.renrovo.android.ottframework.ui.base.screens.router.BaseFeedRouter
import com.renrovo.android.ottframework.ui.base.screens.router.BaseRouter
import com.renrovo.android.ottframework.ui.base.screens.view.BaseView
import com.renrovo.android.pgatour.core.api.PgaRepository
import com.renrovo.android.pgatour.core.storage.PgaAppStorage
import com.renrovo.android.pgatour.utils.getTourSlug
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.kodein.di.generic.M
import org.kodein.di.generic.instance
import timber.log.Timber
import java.util.Calendar

/**
 * Presenter for the pager screen: it builds pages from the menu sections, reloads them on state
 * changes, resolves menu items by pager URL or by tour slug, and drives the timed popup followed
 * by the update check.
 */
class PgaPagerPresenter(view: PagerView, router: BaseFeedRouter<*>) : BasePagerPresenter(view, router) {

    private val gson: Gson by instance()
    private val translator: Translator by instance()
    private val appStorage: PgaAppStorage by instance()
    private val appConfig: AppConfig by instance()
    private val environmentInteractor: EnvironmentInteractor by instance()
    private val pgaRepository: PgaRepository by instance()
    private val menuInteractor: MenuInteractor by instance()
    private val pagerMenuHelper: PagerMenuHelper by instance()

    // The dispatcher is resolved with the router and the view as its factory argument
    private val itemDispatcher: ItemDispatcher by instance(arg = M<BaseFeedRouter<*>, BaseView<*, *, *>>(router, view))

    private val stateModel: StateModel by instance()

    /**
     * Subscribed at construction, so every emission of the state model reloads the menu and
     * rebuilds the pages; the subscription is kept outside the composite and disposed explicitly
     * in onDestroy.
     */
    private val stateChangesDisposable = stateModel.stateChanges.subscribe({
        updatePagesAndShowScreens()
    })

    /**
     * Pages whose title is empty or whitespace only are dropped, so a section without a title
     * produces no tab.
     */
    private fun filterPagesWithTitle(pages: List<Page>): List<Page> {
        return pages.filter { it.title.isNotBlank() }
    }

    private fun onError(error: Throwable) {
        Timber.e(error)
    }

    private fun onItemFound(item: Item) {
        (view as? PagerView)?.onItemFound(item)
    }

    /**
     * The adapter gets the new page list before reselectPage runs, so the selection is reapplied
     * against the rebuilt pages and onPageLoaded fires last.
     */
    private fun showScreens(sections: List<Section>) {
        val pages = filterPagesWithTitle(pagerMenuHelper.convert(sections))
        adapter.pages = pages
        view.reselectPage()
        (view as? PagerView)?.onPageLoaded()
    }

    // Shows each configured timed message targeting the country, at most once every frequency_days
    private fun showTimedPopup(countryCode: String) {
        // The timed_messages array is read from the custom parameters JSON; a missing key yields
        // null rather than an exception.
        val timedMessages = gson.fromJson(appConfig.customParameters.json, JsonObject::class.java)
                .get("timed_messages")?.asJsonArray
        // With no configured messages, the update check runs at once. Otherwise each entry below
        // ends in its own checkUpdate call, whether it is shown, skipped or fails.
        if (timedMessages == null || timedMessages.size() == 0) {
            (view as PagerView).checkUpdate()
        }
        timedMessages?.forEach {
            val countries: JsonArray = it.asJsonObject.getAsJsonArray("countries")
            val frequencyDays = it.asJsonObject.get("frequency_days").asInt
            // The message URL goes through the translator before it is used as the resource to
            // fetch.
            val jsonUrlResource = translator.apply(it.asJsonObject.get("msg_url").asString)

            var showTimedMessage = false
            // Shown only when the country code exactly matches one entry of the countries array;
            // comparison is case sensitive.
            countries.forEach { if (it.asString == countryCode) showTimedMessage = true }

            // All messages share one stored timestamp. For example, with a stored time T and
            // frequency_days 7, the message qualifies only when now is strictly later than T plus
            // 7 calendar days.
            val now = Calendar.getInstance()
            val timedMessageShown = Calendar.getInstance()
            timedMessageShown.timeInMillis = appStorage.timedMessageTimestamp
            timedMessageShown.add(Calendar.DATE, frequencyDays)
            if (showTimedMessage && now.timeInMillis > timedMessageShown.timeInMillis) {
                // Added as a lifetime disposable, so the fetch is tied to the presenter's lifetime
                // rather than to the ordinary composite.
                addLifetimeDisposable(pgaRepository.getTimedMessagesDetails(jsonUrlResource)
                        .subscribe(
                                {
                                    Timber.d("TimedMessage retrieved: $it")
                                    if (it.valid) {
                                        // The timestamp is written only for a valid message, so an
                                        // invalid response or a failed fetch leaves the throttle
                                        // unchanged and the message can be tried again on the next
                                        // check.
                                        appStorage.timedMessageTimestamp = Calendar.getInstance().timeInMillis
                                        (view as PagerView).showTimedMessage(it)
                                    } else {
                                        Timber.w("TimedMessage NOT valid: $it")
                                    }
                                    (view as PagerView).checkUpdate()
                                },
                                {
                                    Timber.e(it, "Can not retrieve timed message")
                                    (view as PagerView).checkUpdate()
                                }
                        ))
            } else {
                (view as PagerView).checkUpdate()
            }
        }
    }

    /**
     * Logged-in users with a non-blank stored country use their own country code; everyone else
     * falls back to a geolocation lookup. If that lookup fails, the popup is skipped and only the
     * update check runs.
     */
    fun checkTimedPopup() {
        if (appStorage.isLoggedIn() && !appStorage.userCountry.isNullOrBlank()) {
            // Logged user. Use the user countryCode
            showTimedPopup(appStorage.user.countryCode)
        } else {
            addDisposable(environmentInteractor.getGeoLocation().subscribe(
                    { showTimedPopup(it.geoLocation.country.isoCode) },
                    {
                        Timber.w("-> TimedPopUp: Geolocation error: $it")
                        (view as PagerView).checkUpdate()
                    }
            ))
        }
    }

    /**
     * Looks up the menu item whose link URL equals the pager URL at the given position. The search
     * runs on the io scheduler and the result is delivered on the main thread.
     */
    fun getItemFromPosition(position: Int) {
        compositeDisposable.add(
                menuInteractor.getMenu(false)
                        .flatMapObservable { sections ->
                            var itemFound: Item? = null
                            sections.forEach { section: Section ->
                                section.categories.forEach { category: Category ->
                                    category.items.forEach { item: Item ->
                                        item.links.forEach { link: Link ->
                                            if (itemFound == null && link.url == adapter.getUrl(position)) {
                                                // The null guard keeps the first match in menu
                                                // order; later items with the same URL are ignored.
                                                itemFound = item
                                            }
                                        }
                                    }
                                }
                            }
                            // When nothing matches, the stream completes empty, so onItemFound is
                            // not called and no error is logged.
                            if (itemFound == null) Observable.empty<Item>() else Observable.just(itemFound!!)
                        }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ it -> onItemFound(it) }, { it -> onError(it) })
        )
    }

    /**
     * The base cleanup runs first, then the state-change subscription, which lives outside the
     * base composite, is disposed.
     */
    override fun onDestroy() {
        super.onDestroy()
        stateChangesDisposable.dispose()
    }

    fun openLink(url: String) {
        router.openWebView(url, false)
    }

    fun openOnboarding() {
        router.openOnBoarding(false)
    }

    /**
     * Finds the menu item whose tour slug equals the given slug ignoring case, then dispatches its
     * first link. An item with no links does nothing.
     */
    fun openScreen(slug: String) {
        compositeDisposable.add(
                menuInteractor.getMenu(false)
                        .flatMapObservable { sections ->
                            var itemFound: Item? = null
                            sections.forEach { section: Section ->
                                section.categories.forEach { category: Category ->
                                    category.items.forEach { item: Item ->
                                        if (item.getTourSlug().equals(slug, true)) {
                                            // With no guard here, a later matching item overwrites
                                            // an earlier one, so the last match in menu order
                                            // wins.
                                            itemFound = item
                                        }
                                    }
                                }
                            }
                            if (itemFound == null) Observable.empty<Item>() else Observable.just(itemFound!!)
                        }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({item ->
                            item.links.firstOrNull()?.let { link ->
                                itemDispatcher.processItem(link, item)
                            }
                        }, { it -> onError(it) })
        )
    }

    /**
     * Fetches the menu without forcing a refresh and rebuilds the pages from it. This is also the
     * handler behind every state change; errors are only logged.
     */
    fun updatePagesAndShowScreens() {
        compositeDisposable.add(
                menuInteractor.getMenu(false)
                        .subscribe(
                                { showScreens(it) },
                                { onError(it) }
                        )
        )
    }
}
