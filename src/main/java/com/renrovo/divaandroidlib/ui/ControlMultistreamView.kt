/*
 * Shows a slide-out panel that lists the videos of the current multistream, marks the playing one
 * and switches or opens a video when a row is tapped. initialize wires the engine's services and
 * subscribes to player state, list model, tablet overlay and current video changes, and each
 * change refreshes the loader, the rows or the selection. updateData turns the service's video
 * list into adapter items, and the nested adapter raises itemSelected, which initAdapter handles.
 * listAnimateLeft and listAnimateRight swap between two ConstraintSets under a delayed transition
 * to slide the wrapper in or out. The open flag lives in UIService and is shared with callers
 * through onScreen and the two listeners. dispose unsubscribes everything initialize and
 * initAdapter subscribed before dropping the service references.
 */
package com.renrovo.divaandroidlib.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.support.constraint.ConstraintSet
import android.support.v4.view.GestureDetectorCompat
import android.transition.AutoTransition
import android.transition.Transition
import android.transition.TransitionManager
import android.transition.TransitionSet
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView

import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.events.subscribeCompletion
import com.renrovo.divaandroidlib.events.Tuple2
import com.renrovo.divaandroidlib.models.MRSSModel
import com.renrovo.divaandroidlib.models.settings.SettingsVideoListModel
import com.renrovo.divaandroidlib.services.AnalyticOverlayService
import com.renrovo.divaandroidlib.services.SettingsService
import com.renrovo.divaandroidlib.services.State
import com.renrovo.divaandroidlib.services.StringResolverService
import com.renrovo.divaandroidlib.services.UIService
import com.renrovo.divaandroidlib.services.VideoSwitchType
import com.renrovo.divaandroidlib.services.VocabularyService
import com.renrovo.divaandroidlib.services.providers.MediaPlayerService
import com.renrovo.divaandroidlib.services.providers.MultistreamProvider
import com.renrovo.divaandroidlib.utils.GestureDetectorListener
import com.renrovo.divaandroidlib.utils.Tuple

class ControlMultistreamView : UIView {

    // en: View
    // it: Vista
    var multistreamWrapper: View? = null
    var listView: ListView? = null

    /**
     * Touch target whose single taps close the open list, set up in initialize.
     */
    private var multistreamHandle: View? = null
    private var titleText: TextView? = null
    private var placeholderText: TextView? = null
    private var loader: ProgressBar? = null
    /**
     * Shown while the list is open and hidden whenever it is closed.
     */
    private var gradient: View? = null
    private var listAdapter: ListViewAdapter? = null

    // en: Gesture
    // it: Gesture
    private var gestureDetectorCompat: GestureDetectorCompat? = null

    // en: videolist
    // it: lista video
    internal var videolist: SettingsVideoListModel.ItemModel? = null

    // en: analytic
    // it: analitica
    internal var analyticOverlayService: AnalyticOverlayService? = null
    /**
     * Set only by listAnimateLeft, and read by getSecondsOpenFor to measure how long the list has
     * been open.
     */
    private var openAtMillisec: Long = 0
    private var uiService: UIService? = null
    private var divaEngine: DivaEngine? = null

    // en: media player service
    // it: servizio per il media player
    private var mediaPlayerService: MediaPlayerService? = null

    // en: settings service
    // it: servizio per le impostazioni
    private var settingsService: SettingsService? = null

    // en: vocabulary service
    // it: servizio vocabolario
    private var vocabularyService: VocabularyService? = null

    /**
     * Told true as soon as the opening animation is started, and false only when the closing
     * transition ends.
     */
    var onMultistreamOnScreen: OnMultistreamOnScreenListener? = null
    /**
     * Receives the visibility the list will have when the transition that just started finishes.
     */
    var onAnimationStartedListener: OnAnimationStartedListener? = null

    interface OnAnimationStartedListener {
        fun onAnimationStarted(multistreamFutureVisibility: Boolean)
    }

    interface OnMultistreamOnScreenListener {
        fun onMultistreamOnScreen(multistreamOnScreen: Boolean)
    }

    /**
     * Holds one row per video and draws the selected row with a highlight bar and a gradient
     * background; taps are raised through itemSelected together with the current videolist.
     */
    inner class ListViewAdapter(private val settingsService: SettingsService,
                                private val stringResolverService: StringResolverService): BaseAdapter() {

        var itemSelected = Event<Tuple2<SettingsVideoListModel.ItemModel, ListViewAdapterItem>>()

        inner class ListViewAdapterItem(var selected: Boolean = false, var model: MRSSModel? = null)

        /**
         * Replaced by a fresh copy in setItems, so callers never share this list.
         */
        private var items = mutableListOf<ListViewAdapterItem>()

        fun createItem(selected: Boolean, model: MRSSModel?): ListViewAdapterItem {
            return ListViewAdapterItem(selected, model)
        }

        override fun getCount(): Int {
            return items.size
        }

        override fun getItem(position: Int): Any {
            return items[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Matches ids ignoring case and returns the first matching index, or -1 when no row has
         * that id or the list is empty.
         */
        fun getItemPosition(videoId: String): Int {
            for (index in 0 until items.size) {
                val item = items[index]
                if (videoId.equals(item.model?.id, true)) return index
            }
            return -1
        }

        /**
         * Reuses convertView when given, so every bound property, the click listener included, is
         * set again on each call to drop values left over from the previous row.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val root: View = convertView ?: LayoutInflater.from(context)
                    .inflate(R.layout.diva_control_multistream_list_cell, parent, false)

            val item = items[position]

            val descriptionText = root.findViewById<TextView>(R.id.description)
            val selection = root.findViewById<View>(R.id.selection)
            selection.visibility = if(item.selected) View.VISIBLE else View.INVISIBLE
            // The highlight color comes from settings and is left unchanged while no settings data
            // is loaded.
            settingsService.settingData?.let {
                selection.setBackgroundColor(it.customColor.getColor("overlayHighlightFg", stringResolverService))
            }
            descriptionText.text = item.model?.title

            if (item.selected){
                root.setBackgroundResource(R.drawable.diva_multistream_overlay_item_gradient_drawable)
            } else {
                root.setBackgroundColor(Color.TRANSPARENT)
            }

            // Taps do nothing until initText has set videolist.
            root.setOnClickListener { _ ->
                videolist?.let { videolist ->
                    analyticOverlayService?.let {
                        // Tracks with an empty behaviour when it has no value and with the tag
                        // "videolist" when analyticsTag is null or empty.
                        it.analyticService?.let{ service ->
                            service.trackVideoListItemClick(videolist.behaviour.value ?: "",
                                    videolist.analyticsTag.takeIf { it.isNullOrEmpty().not() } ?: "videolist")
                        }
                    }
                    itemSelected.trigger(Tuple2(videolist, item))
                }
            }

            return root
        }

        fun setItems(items: List<ListViewAdapterItem>) {
            // Compares by content, but items are plain classes compared by identity, so this
            // returns early only when the same item instances are passed again.
            if (this.items == items) return
            this.items.clear()
            this.items = ArrayList(items)
            notifyDataSetChanged()
        }

        /**
         * Every row whose id equals videoId, ignoring case, is marked selected, so duplicate ids
         * all stay highlighted and an unknown id clears the highlight.
         */
        fun setSelectedItem(videoId: String) {
            for(item in items) {
                item.selected = videoId.equals(item.model?.id, true)
            }
            notifyDataSetChanged()
        }
    }

    constructor(context: Context): super(context)

    constructor(context: Context, attrs: AttributeSet): super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int): super(context, attrs, defStyleAttr)

    /**
     * Must run before initialize, since the subscriptions there write to the views found here.
     */
    override fun inflateLayout(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.diva_control_multistream_view, this)
        multistreamHandle = findViewById(R.id.multistream_handle)
        multistreamWrapper = findViewById(R.id.multistream_wrapper)
        loader = findViewById(R.id.loader)
        titleText = findViewById(R.id.title)
        listView = findViewById(R.id.list)
        placeholderText = findViewById(R.id.empty_list_text)
        gradient = findViewById(R.id.multistream_gradient)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initialize(divaEngine: DivaEngine) {
        this.divaEngine = divaEngine
        settingsService = divaEngine.settingsService
        vocabularyService = divaEngine.vocabularyService
        mediaPlayerService = divaEngine.mediaPlayerService
        analyticOverlayService = divaEngine.analyticOverlayService
        uiService = divaEngine.uiService

        // The loader follows player buffering from the moment the engine is attached.
        divaEngine.mediaPlayerService.stateChanged.subscribeCompletion(this) { state -> onMediaPlayerStateChanged(state) }

        // Each resume calls initAdapter again, which creates the adapter at most once but
        // reattaches it to the list view.
        disposables += divaEngine.activityService.onResume.subscribe(this) {
            initAdapter()
        }

        // initText is both subscribed and called directly, so the text is set now if the
        // vocabulary is already loaded, or as soon as it loads.
        vocabularyService?.dataLoaded()?.subscribeCompletion(this) { initText() }
        initText()

        // A single tap on the handle closes the list only while it is open, and returning false
        // leaves the event unconsumed by the detector.
        gestureDetectorCompat = GestureDetectorCompat(context, object : GestureDetectorListener(){
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                uiService?.run {
                    if(multistreamIsOpen) listAnimateRight()
                }
                return false
            }
        })

        multistreamHandle?.setOnTouchListener { view, motionEvent ->
            gestureDetectorCompat?.onTouchEvent(motionEvent)
            // Touches on the handle are consumed only while the list is open, so when closed they
            // pass through to views underneath.
            uiService?.multistreamIsOpen ?:false
        }

        // The whole panel is hidden while the tablet overlay is active and shown again when it
        // goes away.
        uiService?.tabletOverlayActiveChange?.subscribe(this) { active ->
            visibility = if (active)
                View.GONE
            else
                View.VISIBLE
        }

        updateData()

        divaEngine.multistreamService.videoListModelChange.subscribeCompletion(this){
            updateData()
        }

        // A null video id is passed on as an empty string, which clears every highlight.
        uiService?.currentVideoIdChange?.subscribe(this) { videoId ->
            listAdapter?.setSelectedItem(videoId ?: "")
        }
    }

    /**
     * Each subscription made in initialize and initAdapter is removed before its owner reference
     * is set to null, so no callback reaches this view afterwards.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun dispose() {
        divaEngine?.mediaPlayerService?.stateChanged?.unsubscribe(this)
        divaEngine?.multistreamService?.videoListModelChange?.unsubscribe(this)
        uiService?.tabletOverlayActiveChange?.unsubscribe(this)
        uiService?.currentVideoIdChange?.unsubscribe(this)
        listAdapter?.itemSelected?.unsubscribe(this)
        listAdapter = null
        vocabularyService?.dataLoaded()?.unsubscribe(this)
        multistreamHandle?.setOnTouchListener(null)
        gestureDetectorCompat = null
        uiService = null
        divaEngine = null
        mediaPlayerService = null
        analyticOverlayService = null
        vocabularyService = null
        settingsService = null
        super.dispose()
    }

    /**
     * Does nothing until initialize has set divaEngine, and then builds the adapter only once, so
     * itemSelected is subscribed a single time.
     */
    private fun initAdapter() {
        divaEngine?.let { divaEngine: DivaEngine ->
            if (listAdapter == null) {
                listAdapter = ListViewAdapter(divaEngine.settingsService, divaEngine.stringResolverService)
                listAdapter?.itemSelected?.subscribeCompletion(this) {
                    (videoListModel, videoItem) ->
                    if (videoListModel.behaviour == SettingsVideoListModel.Behaviours.MODAL) {
                        // During an ad phase a tap on a modal list is ignored, and a modal opens
                        // only when the context is an Activity.
                        if (divaEngine.advService.isAdPhase) return@subscribeCompletion
                        (context as? Activity)?.let { activity ->
                            engine?.let {engine ->
                                 videoItem.model?.let{
                                     engine.modalVideoService.open(it.id, engine, activity)
                                 }
                            }
                        }
                    } else {
                        // Other behaviours switch the main player to the tapped video, with an
                        // empty id when the row has no model.
                        divaEngine.videoSwitch(VideoSwitchType.Multistream(videoItem.model?.id ?: ""))
                    }
                }
            }
            listView?.adapter = listAdapter
        }
    }

    /**
     * Returns early until vocabulary data exists, and after the first full run it unsubscribes
     * from dataLoaded so later loads do not rebuild the text.
     */
    private fun initText() {
        vocabularyService?.vocabularyData ?: return
        vocabularyService?.dataLoaded()?.unsubscribe(this)
        val videoList = divaEngine?.settingsService?.settingData?.settingsVideoListModel
        videolist = MultistreamProvider.videoListFrom(videoList)

        titleText?.text = vocabularyService?.getTranslation(videolist?.wordTag)
        // Falls back to the tag "diva_novideoavailable" when the list gives no tag or an empty
        // one.
        val wordTagNoVideos = videolist?.wordTagNoVideo.takeIf { it.isNullOrEmpty().not() }
                ?: "diva_novideoavailable"
        placeholderText?.text = vocabularyService?.getTranslation(wordTagNoVideos)
    }

    /**
     * Only the second element of the state pair is read: the loader shows for BUFFERING and hides
     * for any other state.
     */
    private fun onMediaPlayerStateChanged(state: Tuple.Tuple2<State, State>) {
        when (state.second) {
            State.BUFFERING -> loader?.visibility = View.VISIBLE
            else -> loader?.visibility = View.GONE
        }
    }

    /**
     * Starts from this layout's current constraints; a size of 0 means match constraints, so the
     * handle spans what it is attached to and the wrapper, pinned top and bottom, fills the
     * parent's height at a fixed width.
     */
    private fun getBaseConstraints(): ConstraintSet {
        val constraints = ConstraintSet()
        constraints.clone(this)
        constraints.constrainWidth(R.id.multistream_handle, 0)
        constraints.constrainHeight(R.id.multistream_handle, 0)
        constraints.constrainWidth(R.id.multistream_wrapper, resources.getDimension(R.dimen.diva_multistream_width).toInt())
        constraints.constrainHeight(R.id.multistream_wrapper, 0)
        constraints.connect(R.id.multistream_wrapper, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        constraints.connect(R.id.multistream_wrapper, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        return constraints
    }

    private fun getListHiddenConstraints(): ConstraintSet {
        val constraints = getBaseConstraints()
        // Attaching the wrapper's left edge 100 pixels past the handle's right edge, with no right
        // anchor, parks it beyond the handle and out of view.
        constraints.connect(R.id.multistream_wrapper, ConstraintSet.LEFT, R.id.multistream_handle, ConstraintSet.RIGHT, 100)
        constraints.clear(R.id.multistream_wrapper, ConstraintSet.RIGHT)
        return constraints
    }

    /**
     * Aligning the wrapper's right edge with the handle's right edge, with no left anchor, pulls
     * the full width of the wrapper into view.
     */
    private fun getListVisibleConstraints(): ConstraintSet {
        val constraints = getBaseConstraints()
        constraints.connect(R.id.multistream_wrapper, ConstraintSet.RIGHT, R.id.multistream_handle, ConstraintSet.RIGHT)
        constraints.clear(R.id.multistream_wrapper, ConstraintSet.LEFT)
        return constraints
    }

    /**
     * The open flag is cleared here only for a closing transition, while the opening path sets it
     * before animating.
     */
    private fun getTransition(multistreamVisibilityAtEnd: Boolean): Transition {
        val transition = AutoTransition()
        transition.ordering = TransitionSet.ORDERING_TOGETHER
        transition.addListener(object : android.transition.Transition.TransitionListener{
            override fun onTransitionEnd(transition: android.transition.Transition?) {
                // Skips the update once dispose has cleared uiService.
                uiService ?: return

                if (!multistreamVisibilityAtEnd) {
                    uiService?.multistreamIsOpen = false

                    onMultistreamOnScreen?.onMultistreamOnScreen(uiService!!.multistreamIsOpen)
                }
            }

            override fun onTransitionResume(transition: android.transition.Transition?) {
            }

            override fun onTransitionPause(transition: android.transition.Transition?) {
            }

            override fun onTransitionCancel(transition: android.transition.Transition?) {
            }

            override fun onTransitionStart(transition: android.transition.Transition?) {
                onAnimationStartedListener?.onAnimationStarted(multistreamVisibilityAtEnd)
            }
        })

        return transition
    }

    /**
     * Runs initAdapter first, because createItem needs an adapter; without one, no rows are built
     * and the placeholder is shown.
     */
    fun updateData() {
        initAdapter()
        // Stays null when the service has no list model, and is empty when the model has no
        // entries; both cases show the placeholder.
        var items: ArrayList<ListViewAdapter.ListViewAdapterItem>? = null
        divaEngine?.multistreamService?.videoListModel?.let {
            items = arrayListOf()
            for(mrssModel in it) {
                listAdapter?.createItem(false, mrssModel)?.let { items?.add(it) }
            }
        }

        if(items?.isNotEmpty() == true) {
            placeholderText?.visibility = View.GONE
            listView?.visibility = View.VISIBLE
            listAdapter?.setItems(items ?: listOf())
            // Reapplies the current video's highlight, since the new items all start unselected.
            uiService?.currentVideoId?.let { selectItem(it) }
        } else {
            placeholderText?.visibility = View.VISIBLE
            listView?.visibility = View.GONE
        }
    }

    /**
     * Marks the matching rows and moves the list view to the first of them.
     */
    private fun selectItem(videoId: String) {
        listAdapter?.setSelectedItem(videoId)
        listView?.run {
            setSelection(listAdapter?.getItemPosition(videoId) ?: Int::class.javaObjectType.newInstance())
        }
    }

    /**
     * abre la lista con una animación
     */
    fun listAnimateLeft() {
        // Runs 10 ms later, and only when both uiService and analyticOverlayService are still set,
        // so nothing happens after dispose.
        postDelayed({
            uiService?.let { uiService ->
               analyticOverlayService?.let {
                    // The transition must begin before the constraints change, so the change is
                    // animated instead of jumping.
                    TransitionManager.beginDelayedTransition(this@ControlMultistreamView, getTransition(true))
                    gradient?.visibility = View.VISIBLE

                    // The flag is set at the start of the animation, so onScreen reports true
                    // while the list is still sliding in.
                    uiService.multistreamIsOpen = true
                    openAtMillisec = System.currentTimeMillis()
                    onMultistreamOnScreen?.onMultistreamOnScreen(uiService.multistreamIsOpen)

                    it.openOverlay(videolist)

                    getListVisibleConstraints().applyTo(this)
                }
            }
        }, 10)
    }

    /**
     * Tracks the close before animating, while the open flag stays true until the closing
     * transition ends.
     */
    fun listAnimateRight() {
        trackClose()
        TransitionManager.beginDelayedTransition(this, getTransition(false))
        getListHiddenConstraints().applyTo(this)
        gradient?.visibility = View.GONE

        uiService?.modalDismiss = true
    }


    /**
     * Returns only when the flag is explicitly false, so a null uiService still applies the hidden
     * layout; the listeners are not notified on this path.
     */
    fun closeWithOutAnimation() {
        if (uiService?.multistreamIsOpen == false) return
        uiService?.multistreamIsOpen = false
        getListHiddenConstraints().applyTo(this)
        gradient?.visibility = View.GONE
        trackClose()
    }

    /**
     * Reports false when no UIService is attached.
     */
    fun onScreen(): Boolean {
        uiService?.run {
            return multistreamIsOpen
        }
        return false
    }

    fun trackClose() {
        analyticOverlayService?.closeOverlay()
    }

    /**
     * Rounds to the nearest second: a list opened 2600 ms ago gives 2.6, reported as 3, and 2400
     * ms gives 2.
     */
    fun getSecondsOpenFor(): Int {
        return Math.round((System.currentTimeMillis() - openAtMillisec) / 1000.0).toInt()
    }
}
