/*
 * Shows one MRSS video list inside the additional-info pager and keeps it current while visible.
 * newInstance stores the engine, the list settings, the colour and the page position. onCreateView
 * builds a MultistreamListAdapter, subscribes to item selection and to current-video changes, and
 * then calls show() with the items loaded so far. display(true) loads the feed and starts a
 * polling TimerEx, and display(false) stops the timer. onDestroy unsubscribes and drops the
 * engine, so later download callbacks return early.
 */
package com.renrovo.divaandroidlib.ui.AdditionalInfo

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.events.subscribeCompletion
import com.renrovo.divaandroidlib.models.MRSSModel
import com.renrovo.divaandroidlib.models.settings.SettingsVideoListModel
import com.renrovo.divaandroidlib.parsers.MRSSParser
import com.renrovo.divaandroidlib.parsers.ParserUtils
import com.renrovo.divaandroidlib.services.VideoSwitchType
import com.renrovo.divaandroidlib.utils.TimerEx
import com.renrovo.divaandroidlib.web.Http
import okhttp3.Call

/**
 * One video list of the settings (an MRSS feed) as a page of the custom overlay. While shown it
 * downloads the feed, again every pollingInterval; picking an item opens it in the modal player
 * (MODAL behaviour) or switches the player to it.
 */
class AdditionalInfoVideoListFragment : Fragment(), Displayable {

    /**
     * Set only by newInstance. A fragment built any other way has no engine, so onCreateView
     * returns the bare layout.
     */
    private var divaEngine: DivaEngine? = null
    private var videoList: SettingsVideoListModel.ItemModel? = null
    private var highlightColor: Int = 0
    /**
     * The page index that onResume compares with the menu's selected index.
     */
    private var position: Int = 0

    private var listAdapter: MultistreamListAdapter? = null
    private var header: TextView? = null
    /**
     * The last parsed feed, replaced only by a successful load and kept when the view is rebuilt.
     */
    private var items: List<MRSSModel> = emptyList()
    private var timer: TimerEx? = null
    private var call: Call? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.diva_multistream_list_fragment, container, false)
        header = root.findViewById(R.id.header)
        val engine = divaEngine ?: return root
        listAdapter = MultistreamListAdapter(engine, root.context, true, highlightColor).apply {
            // Selecting an item in the adapter leads to itemSelected.
            onItemSelected().subscribeCompletion(this@AdditionalInfoVideoListFragment) { itemSelected(it) }
        }
        root.findViewById<ListView>(R.id.multistream_list).adapter = listAdapter
        // Keeps the highlighted row on whichever video the player switches to.
        engine.uiService.currentVideoIdChange.subscribe(this) { listAdapter?.setSelectedItem(it) }
        // On first creation items is empty, so the "no video" text shows until the feed arrives.
        show()
        return root
    }

    private fun show() {
        val engine = divaEngine ?: return
        val list = videoList ?: return
        // An empty feed shows the list's "no video" text in place of its header.
        val tag = if (items.isEmpty()) list.wordTagNoVideo else list.wordTagHeader
        header?.text = engine.vocabularyService.getTranslation(tag)
        // An empty word tag hides the header.
        header?.visibility = if (tag.isEmpty()) View.GONE else View.VISIBLE
        listAdapter?.setItems(items.map { MultistreamListAdapter.AdapterItem(mrssModel = it) })
        listAdapter?.setSelectedItem(engine.uiService.currentVideoId)
    }

    private fun load() {
        val engine = divaEngine ?: return
        // Without a video list there is nothing to load; the feed URL's placeholders are filled by
        // the resolver.
        val url = engine.stringResolverService.resolve(videoList?.feedUrl ?: return)
        // The previous request is cancelled so that an older response cannot overwrite a newer
        // one.
        call?.cancel()
        call = Http.get(url) { _, response, body ->
            if (body == null || !Http.responseValidate(response)) return@get
            val document = try { ParserUtils.getDocument(body) } catch (ex: Exception) { null } ?: return@get
            // After onDestroy the engine is null, so a late response is dropped here.
            val resolver = divaEngine?.stringResolverService ?: return@get
            val language = resolver.resolve("{d.culture}")
            items = ParserUtils.findIgnoreCaseAll(document, "rss", "channel", "item")
                    .mapNotNull { MRSSParser(resolver, it).parse()?.withLocale(language) }
            show()
        }
    }

    private fun itemSelected(item: MRSSModel) {
        val engine = divaEngine ?: return
        val list = videoList ?: return
        // A list without an analytics tag is tracked as "videolist".
        engine.analyticService.trackVideoListItemClick(list.behaviour.value, if (list.analyticsTag.isNotEmpty()) list.analyticsTag else "videolist")
        if (list.behaviour == SettingsVideoListModel.Behaviours.MODAL) {
            // No modal player opens during an ad phase.
            if (engine.advService.isAdPhase) return
            // A detached fragment has no activity, and the selection then does nothing.
            activity?.let { engine.modalVideoService.open(item.id, engine, it) }
        } else {
            // A VideoList switch plays the new video's ads and does not start it at the current
            // time.
            engine.videoSwitch(VideoSwitchType.VideoList(item.id))
        }
    }

    override fun display(display: Boolean) {
        // Each call first stops the running timer, so repeated display(true) calls never stack
        // timers.
        timer?.dispose()
        timer = null
        if (!display) return
        load()
        // A missing list or an interval of 0 gives one load and no polling.
        val interval = videoList?.pollingInterval ?: 0L
        if (interval > 0L) {
            timer = TimerEx(interval).apply {
                // Each timer tick reloads the feed.
                timerTick.subscribeCompletion(this@AdditionalInfoVideoListFragment) { load() }
                start()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // As the web view pages do, the page at the menu's selected index counts as shown.
        if (position == (divaEngine?.menuService?.indexSelected ?: 0)) display(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops polling before the remaining references are released.
        display(false)
        call?.cancel()
        divaEngine?.uiService?.currentVideoIdChange?.unsubscribe(this)
        listAdapter?.onItemSelected()?.unsubscribe(this)
        listAdapter = null
        // Clearing the engine makes pending callbacks and calls to show, load and itemSelected
        // return early.
        divaEngine = null
    }

    companion object {
        @JvmStatic
        fun newInstance(engine: DivaEngine, videoList: SettingsVideoListModel.ItemModel?, highlightColor: Int, position: Int): AdditionalInfoVideoListFragment =
                AdditionalInfoVideoListFragment().apply {
                    this.divaEngine = engine
                    this.videoList = videoList
                    this.highlightColor = highlightColor
                    this.position = position
                }
    }
}
