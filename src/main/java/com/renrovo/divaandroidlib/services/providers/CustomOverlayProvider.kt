/*
 * Drives web content for custom overlay tabs: it builds a URL from the menu item at a fragment's
 * position and loads it into that fragment's web view, either once or repeatedly on a timer.
 * request and the polling paths do nothing until init has supplied the menu service and string
 * resolver. When a tab becomes visible, listeners get onTabSelected and polling restarts for that
 * fragment. Each timer tick goes through poll, which reloads the page and fires onPoll. Stopping
 * the timer fires onStopPoll, and dispose tears down the timer, the events and the service
 * subscriptions.
 */
package com.renrovo.divaandroidlib.services.providers

import android.content.res.Configuration
import android.os.Handler
import android.os.Looper

import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.events.Event0
import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.models.settings.SettingsCustomOverlayModel
import com.renrovo.divaandroidlib.services.CustomOverlayService
import com.renrovo.divaandroidlib.services.MenuItem
import com.renrovo.divaandroidlib.services.MenuService
import com.renrovo.divaandroidlib.services.SettingsService
import com.renrovo.divaandroidlib.services.StringResolverService
import com.renrovo.divaandroidlib.services.UIService
import com.renrovo.divaandroidlib.services.VocabularyService
import com.renrovo.divaandroidlib.ui.AdditionalInfo.AdditionalInfoWebViewFragment
import com.renrovo.divaandroidlib.utils.TimerEx

class CustomOverlayProvider : CustomOverlayService {

    private var settingsService: SettingsService? = null
    private var vocabularyService: VocabularyService? = null
    private var uiService: UIService? = null
    private var stringResolver: StringResolverService? = null
    private var menuService: MenuService? = null

    private val onPoll = Event<MenuItem>()
    private val onStopPoll = Event0()
    private val onTabSelected = Event<AdditionalInfoWebViewFragment>()
    override var disposables: List<Disposable> = listOf()
    override fun onPoll(): Event<MenuItem> = onPoll
    override fun onStopPoll(): Event0 = onStopPoll
    override fun onTabSelected(): Event<AdditionalInfoWebViewFragment> = onTabSelected
    private val onTabsDataReady = Event<List<SettingsCustomOverlayModel.ItemModel>>()

    /**
     * The single active polling timer, or null when not polling; startPollingTimer replaces it
     * only after stopping the old one.
     */
    private var timerEventsUpdater: TimerEx? = null
    private val postedRequests : HashMap<Int, Runnable> = HashMap()

    private val handler = Handler(Looper.getMainLooper())


    /**
     * Runs on each timer tick: it reloads the page with polling set to true, then fires onPoll
     * with the item. A null fragment, a position with no menu item, or landscape orientation make
     * the tick do nothing, while the timer itself keeps running.
     */
    private fun poll(fragment: AdditionalInfoWebViewFragment?, orientation: Int) {
        if (fragment == null) return

        val pos = fragment.position
        val menuItemForPosition = menuService?.items?.getOrNull(pos) ?: return
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) return // no polling in landscape orientation

        request(fragment, orientation, true)
        onPoll.trigger(menuItemForPosition)
    }

    /**
     * init must have run first, since the !! on the three services throws while they are still
     * null. Because the timer is stopped before the events are disposed, onStopPoll completes
     * before it is disposed.
     */
    override fun dispose() {
        super.dispose()
        stopPollingTimer()
        onPoll.dispose()
        onStopPoll.dispose()
        onTabSelected.dispose()
        onTabsDataReady.dispose()
        settingsService!!.settingsLoaded().unsubscribe(this)
        vocabularyService!!.dataLoaded().unsubscribe(this)
        uiService!!.rootChange.unsubscribe(this)

        stringResolver = null
        menuService = null
    }

    /**
     * Only stores the references; nothing is subscribed here.
     */
    override fun init(settingsService: SettingsService, vocabularyService: VocabularyService, uiService: UIService, stringResolver: StringResolverService, menuService: MenuService) {
        this.settingsService = settingsService
        this.vocabularyService = vocabularyService
        this.uiService = uiService
        this.stringResolver = stringResolver
        this.menuService = menuService
    }

    /**
     * Loads the URL for the menu item at the fragment's position. It returns silently if init has
     * not run, if the fragment or its custom web view is missing, or if the position has no menu
     * item. orientation is not read here.
     */
    fun request(fragmentContentWeb: AdditionalInfoWebViewFragment?, orientation: Int, polling: Boolean) {
        if (stringResolver == null) return

        if (fragmentContentWeb == null) return
        val pos = fragmentContentWeb.position
        val menuItemForPosition = menuService?.items?.getOrNull(pos) ?: return

        val customWebview = fragmentContentWeb.customWebView ?: return
        customWebview.webView?.let { webView ->
            var url: String = stringResolver!!.resolve(menuItemForPosition.navigationLink)!!
            // A link that already has a query gets &, others get ?, before the resolved template
            // parameter: a?x=1 becomes a?x=1&templateName=…, and a becomes a?templateName=….
            url += if (url.contains("?")) "&" else "?"
            url += stringResolver?.resolve("templateName={P.currentTemplate}")
            Logger.debug("custom overlay ${if (polling) "polling" else "init request"} for: $url")
            webView.loadUrl(url)
        }
    }

    /**
     * Any previous timer is stopped first, so at most one timer polls at a time. An interval of 0
     * means a single non-polling request instead of a timer.
     */
    override fun startPollingTimer(fragmentContentWeb: AdditionalInfoWebViewFragment?, orientation: Int) {
        stopPollingTimer()

        if (fragmentContentWeb == null) return
        val pos = fragmentContentWeb.position
        val menuItemForPosition = menuService?.items?.getOrNull(pos) ?: return

        // skip polling if pollingInterval has value 0
        val pollingInterval = menuItemForPosition.pollingInterval.toInt()
        if (pollingInterval == 0) {
            request(fragmentContentWeb, orientation, false)
        } else {
            val minimumPolling = 1000
            // use the item's polling interval, but at least minimumPolling
            val interval = if (pollingInterval >= minimumPolling) pollingInterval else minimumPolling
            timerEventsUpdater = TimerEx(interval)

            // The closure captures this fragment and orientation, so every tick polls them until
            // the timer is stopped or replaced.
            timerEventsUpdater!!.timerTick.subscribeCompletion(this) {
                poll(fragmentContentWeb, orientation)
            }

            timerEventsUpdater!!.start()
        }
    }

    /**
     * Does nothing when no timer exists, so onStopPoll completes only when a timer was actually
     * stopped.
     */
    override fun stopPollingTimer() {
        val timerEventsUpdater = timerEventsUpdater ?: return
        timerEventsUpdater.stop()
        timerEventsUpdater.dispose()
        this.timerEventsUpdater = null
        onStopPoll.complete()
    }

    /**
     * First cancels any runnable queued on the main-thread handler for this index. For a non-null
     * fragment it then announces the fragment and restarts polling; a null fragment only cancels.
     */
    override fun webviewFragmentBecomesVisible(index: Int, visibleCustom: AdditionalInfoWebViewFragment?, orientation:Int) {
        postedRequests[index]?.let {
            handler.removeCallbacks(it)
        }

        if (visibleCustom != null) {
            // notify listeners about the selected tab
            onTabSelected.trigger(visibleCustom)
            // start (or re-start) polling for the fragment, now focused by the user
            startPollingTimer(visibleCustom, orientation)
        }
    }

}
