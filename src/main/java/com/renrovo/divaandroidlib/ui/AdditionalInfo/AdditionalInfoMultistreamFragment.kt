/*
 * Shows the multistream video list. Tapping an item either opens the video in a modal player or
 * switches the main video. `newInstance` injects the engine, its services, the highlight color and
 * the list settings. `onCreateView` inflates the layout and sets up the header. `onViewCreated`
 * loads the items and subscribes to list and current-video changes, but only when the parent check
 * passes. `initAdapter` creates the adapter once and wires its item selection. `onDestroy`
 * unsubscribes everything keyed on this fragment and drops all references.
 */
package com.renrovo.divaandroidlib.ui.AdditionalInfo

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.events.subscribeCompletion
import com.renrovo.divaandroidlib.models.settings.SettingsVideoListModel
import com.renrovo.divaandroidlib.services.MultistreamService
import com.renrovo.divaandroidlib.services.UIService
import com.renrovo.divaandroidlib.services.VideoSwitchType
import com.renrovo.divaandroidlib.ui.DivaFragment

class AdditionalInfoMultistreamFragment(): Fragment(), Displayable {

    /**
     * This field and the ones below are filled only by `newInstance`. The services and engine
     * become null again in `onDestroy`.
     */
    private var divaEngine: DivaEngine? = null
    private var multistreamService: MultistreamService? = null
    private var uiService: UIService? = null
    private var highlightColor: Int = 0
    /**
     * Decides click behaviour and analytics, and supplies the header word tag; null disables click
     * handling.
     */
    private var videoList: SettingsVideoListModel.ItemModel? = null

    /**
     * Built once and reused across resumes; it is released only in `onDestroy`.
     */
    private var listAdapter: MultistreamListAdapter? = null

    var list: ListView? = null
    private var header: TextView? = null
    private var separator: View? = null

    private fun initAdapter() {
        // The adapter needs the view's context, so calls made before the view exists do nothing.
        view ?: return
        val engine = divaEngine ?: return
        // This guard keeps the selection handler from being subscribed more than once.
        if (listAdapter==null) {
            listAdapter = MultistreamListAdapter(
                    divaEngine = engine,
                    context = this.view!!.context,
                    fromVideoListFragment = false,
                    hilightColor = highlightColor
            )
            listAdapter?.onItemSelected()?.subscribeCompletion(this) model@ { sender ->
                if (sender == null)
                    return@model;

                val videoList = this.videoList ?: return@model
                // An empty analytics tag falls back to "videolist".
                engine.analyticService.trackVideoListItemClick(videoList.behaviour.value, if(videoList.analyticsTag.isNotEmpty()) videoList.analyticsTag else "videolist")
                if (videoList.behaviour == SettingsVideoListModel.Behaviours.MODAL) {
                    // block on ads
                    if (engine.advService.isAdPhase)
                        // Modal clicks are ignored while an ad is playing.
                        return@model;

                    // retrieve the video info associated with the clicked item
                    val videoId = sender.id

                    // in case of a "modal" behaviour, open the video in the modal player
                    if (activity!=null) {
                        val theActivity = activity!!
                        engine.modalVideoService.open(videoId, engine, theActivity)
                    }
                }
                else {
                    // Any non-modal behaviour switches the main player to the tapped stream.
                    engine.videoSwitch(VideoSwitchType.Multistream(sender.id))
                }
            }
        }
        // Reattached on every call, so a recreated list view gets the existing adapter.
        list?.adapter = listAdapter
    }

    private fun loadData() {
        this.initAdapter()
        // The index is ignored. A missing model yields an empty list.
        val items = multistreamService?.videoListModel?.mapIndexed { _, item -> MultistreamListAdapter.AdapterItem(mrssModel = item) } ?: listOf()
        listAdapter?.setItems(items)

        // The selection is set after the items so the current video can be found among them.
        val currentVideoId = uiService?.currentVideoId
        if (currentVideoId != null)
            selectItem(currentVideoId)
    }

    private fun selectItem(videoId: String) {
        listAdapter?.setSelectedItem(videoId)
    }

    /**
     * `display(false)` does nothing here, and polling is never stopped by this method.
     */
    override fun display(display: Boolean) {
        if (display)
            multistreamService?.startPolling()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.diva_multistream_list_fragment, container, false)
        list = root.findViewById<ListView>(R.id.multistream_list)

        header = root.findViewById<TextView?>(R.id.header)
        // With no tag, the header text is looked up for "" and the header is hidden.
        val headerTag = videoList?.wordTagHeader ?: ""
        header?.text = divaEngine?.vocabularyService?.getTranslation(headerTag)
        header?.visibility = if(headerTag == "") View.GONE else View.VISIBLE
        // Black text on smartphones, white otherwise.
        header?.setTextColor(if(Commons.Android.isSmartPhone(root.context as Activity)) Color.BLACK else Color.WHITE )
        separator = root.findViewById<View>(R.id.separator)
        return root
    }

    override fun onDestroy() {
        super.onDestroy()
        // These unsubscribes use this fragment as the owner key, matching the keys used when
        // subscribing.
        multistreamService?.videoListModelChange?.unsubscribe(this)
        listAdapter?.onItemSelected()?.unsubscribe(this)
        uiService?.currentVideoIdChange?.unsubscribe(this)
        list?.adapter = null
        listAdapter = null
        uiService = null
        multistreamService = null
        divaEngine = null
    }

    override fun onResume() {
        super.onResume()
        initAdapter()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val fragment = parentFragment
        // If the parent is a `DivaFragment` that is not `legit`, nothing is loaded or subscribed.
        // `super.onViewCreated` is skipped too.
        if (fragment !is DivaFragment || fragment.legit) {
            super.onViewCreated(view, savedInstanceState)
            if (Commons.Android.isSmartPhone(view.context as? Activity)) {
                // The separator is fully opaque on smartphones and has alpha 25 of 255 otherwise.
                separator?.background?.alpha = 255
            } else {
                separator?.background?.alpha = 25
            }
            loadData()
            // Each list change rebuilds the items and restores the selection.
            this.multistreamService?.videoListModelChange?.subscribeCompletion(this) {
                loadData()
            }
            // Keeps the highlighted row in step with the playing video.
            uiService?.currentVideoIdChange?.subscribe(this) {
                listAdapter?.setSelectedItem(it)
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(engine: DivaEngine, videoList: SettingsVideoListModel.ItemModel?, highlightColor: Int): AdditionalInfoMultistreamFragment =
            AdditionalInfoMultistreamFragment().apply {
                // Assigned before the fragment is attached, so every lifecycle method sees them.
                this.divaEngine = engine
                this.multistreamService = engine.multistreamService
                this.uiService = engine.uiService
                this.highlightColor = highlightColor
                this.videoList = videoList
            }
    }

}
