/*
 * Shows a sliding panel that lists the timeline's play-by-play events with the newest first, and
 * lets the user seek to an event or open its multicam view. initialize stores the engine services
 * and subscribes to several events: selection, visibility, ads, video-data capabilities,
 * orientation and timeline items. A selection stores a pending id, rebuilds the list through
 * refreshUI and drawList, and then opens the panel. drawList builds a fresh inner adapter,
 * subscribes to its click events and calls scrollToSelected, which consumes the pending id.
 * Opening and closing go through uiService.enhancedTimelineDetailsVisibility, whose change event
 * drives the slide animation and analytics; dispose unsubscribes and drops every service
 * reference.
 */
package com.renrovo.divaandroidlib.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.support.v4.content.res.ResourcesCompat
import android.support.v4.view.ViewCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView

import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.components.FontTextView
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.events.subscribeCompletion
import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.services.ActivityService
import com.renrovo.divaandroidlib.services.AnalyticService
import com.renrovo.divaandroidlib.services.MulticamService
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlay
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlayBodyPbpCom
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlayPbpComUtils
import com.renrovo.divaandroidlib.services.PushEngine.PushService
import com.renrovo.divaandroidlib.services.SettingsService
import com.renrovo.divaandroidlib.services.StringResolverService
import com.renrovo.divaandroidlib.services.UIService
import com.renrovo.divaandroidlib.services.VideoDataService
import com.renrovo.divaandroidlib.services.providers.MediaPlayerService
import com.renrovo.divaandroidlib.utils.BitmapDownloader
import com.renrovo.divaandroidlib.utils.DivaHandlers
import com.renrovo.divaandroidlib.utils.Views

import java.util.NoSuchElementException

import kotlin.properties.Delegates

class EnhancedTimelineDetailsView
@JvmOverloads
constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : UIView(context, attrs, defStyleAttr) {

    private var uiService: UIService? = null
    private var analyticService: AnalyticService? = null
    private var mediaPlayerService: MediaPlayerService? = null
    private var multicamService: MulticamService? = null
    private var settingsService: SettingsService? = null
    private var pushService: PushService? = null
    private var videoDataService: VideoDataService? = null
    private var activityService: ActivityService? = null
    private var stringResolverService: StringResolverService? = null

    private var listAdapter: EnhancedTimelineDetailViewAdapter? = null
    // Pending id set by the selection event; scrollToSelected consumes it and resets it to null.
    private var selectedPlayByPlayId: String? = null
    private var isTablet = false
    // Index in the unreversed timelineItems of the item last scrolled to, used to restore the list
    // position before the next smooth scroll.
    private var oldIndex: Int = 0
    private var isOpened: Boolean = false
    // Id of the last highlighted item; it is cleared whenever the panel closes and can be read or
    // written from outside through the accessors below.
    private var storeLastSelectedId: String? = null

    private var closeButton: ImageButton? = null
    private var list: ListView? = null
    private var gradientTop: View? = null
    private var gradientBottom: View? = null

    // Only requests the close through uiService; the visibility change subscription in initialize
    // then runs the animation and analytics.
    private fun closeDetails() {
        uiService?.enhancedTimelineDetailsVisibility = false
        isOpened = false
    }

    // Silently does nothing until every required service is set, so it has no effect after dispose
    // has nulled them.
    private fun drawList() {
        // Reversed so that the newest timeline item sits at list position 0.
        val tlItems = pushService?.timelineItems?.reversed() ?: return
        val settingsService = settingsService ?: return
        val uiService = uiService ?: return
        val multicamService = multicamService ?: return
        val mediaPlayerService = mediaPlayerService ?: return

        if (tlItems.count() == 0) {
            closeDetails()
            return
        }

        // A new adapter, with new event subscriptions, is created on every redraw; each
        // subscription is added to disposables.
        listAdapter = EnhancedTimelineDetailViewAdapter(settingsService, uiService, multicamService, isTablet)
        disposables += listAdapter?.multicamSelected?.subscribeCompletion(this) { playByPlay ->
            playByPlay ?: return@subscribeCompletion

            this@EnhancedTimelineDetailsView.uiService?.enhancedTimelineDetailsVisibility = false
            val body = playByPlay.body
            // Stops here when the body is not a PlayByPlayBodyPbpCom, so the panel is already
            // hidden but nothing loads; multicamMode is set only in the load callback.
            multicamService.multicamPbpCurrent = body as? PlayByPlayBodyPbpCom ?: return@subscribeCompletion
            multicamService.load((playByPlay.body as PlayByPlayBodyPbpCom)) { multicamService.multicamMode = true }

            val multicamEvent = playByPlay.body as? PlayByPlayBodyPbpCom ?: return@subscribeCompletion
            // An empty type is reported as "generic".
            val typeEvent = if (multicamEvent.type.isEmpty()) "generic" else multicamEvent.type

            // The 360 check runs first, so an item that qualifies for both sends only the 360
            // click event.
            if (isMulticam360(playByPlay)) {
                analyticService?.trackEnhancedTimelineListMulticam360Click(typeEvent, playByPlay.timecode.time.toString())
            } else if (isMulticam(playByPlay)) {
                analyticService?.trackEnhancedTimelineListMulticamClick(typeEvent, playByPlay.timecode.time.toString())
            }
        }

        disposables += listAdapter?.itemSelected?.subscribeCompletion(this) { playByPlay ->
            playByPlay ?: return@subscribeCompletion

            val body = playByPlay.body as? PlayByPlayBodyPbpCom ?: return@subscribeCompletion
            this@EnhancedTimelineDetailsView.uiService?.enhancedTimelineDetailsVisibility = false

            // Seeks to the item's timecode, shifted by the body's seekOffset.
            mediaPlayerService.seekToDate(playByPlay.timecode, body.seekOffset)

            val typeEvent = if (body.type.isEmpty()) "generic" else body.type
            analyticService?.trackEnhancedTimelineListItemClick(typeEvent, playByPlay.timecode.time.toString())
        }

        val listAdapterItems = tlItems.mapNotNull { listAdapter?.createItem(it) }

        listAdapter?.setItems(listAdapterItems)
        list?.adapter = listAdapter
        listAdapter?.notifyDataSetChanged()
        scrollToSelected()
    }

    private fun refreshUI() {
        listAdapter?.clearItems()
        drawList()
    }

    // Closes an open panel when the timeline capability is explicitly false or the device is in
    // portrait; a missing capability counts as enabled.
    private fun reviewVisibility() {
        if (uiService?.enhancedTimelineDetailsVisibility == true) {
            // Stays open only while the timeline capability is not disabled and the device is not in portrait
            if (videoDataService?.videoData?.capabilities?.timeline != false &&
                    activityService?.currentOrientation != ActivityService.DisplayOrientation.PORTRAIT)
                return
            closeDetails()
        }
    }

    // Requires a non-empty pending id and a non-empty adapter. The id is expected to be present in
    // timelineItems, because first throws NoSuchElementException otherwise.
    private fun scrollToSelected() {
        val id = selectedPlayByPlayId ?: return
        if (id.isEmpty()) return
        if (listAdapter?.count ?: 0 <= 0) return

        val playByPlays = pushService?.timelineItems ?: return
        val playByPlay = playByPlays.first { it.id == selectedPlayByPlayId }
        val index = playByPlays.indexOf(playByPlay)
        // Converts to the reversed list position: with 10 items, index 2 becomes position 7.
        val reversedIndex = playByPlays.count() - 1 - index
        val sheetCenterPos = height / 2
        val cellHeight = Commons.Math.dpToPx(context, 100)
        val correctionOffset = cellHeight / 2
        // The previous target's reversed position, restored first so the scroll starts from where
        // the user last was.
        val preCorrectOffset = playByPlays.count() - 1 - oldIndex
        list?.setSelection(preCorrectOffset)
        isOpened = true
        // Jump close to the target first so the smooth scroll stays short
        val indexDiff = preCorrectOffset - reversedIndex
        // Example with 50 items, an oldIndex of 40 and a target index of 5: preCorrectOffset is 9
        // and reversedIndex is 44, so indexDiff is -35 and the list jumps to 24 before smoothly
        // scrolling to 44.
        if (indexDiff > 20)
                list?.setSelection(reversedIndex + 20)
        if (indexDiff < -20)
                list?.setSelection(reversedIndex - 20)
        list?.smoothScrollToPosition(reversedIndex)
        storeLastSelectedId = selectedPlayByPlayId
        // Highlights the row, then clears the pending id so later redraws do not scroll again.
        listAdapter?.setSelectedItem(storeLastSelectedId)
        selectedPlayByPlayId = null
        oldIndex = index
    }

    override fun dispose() {
        // These two subscriptions are not in disposables, so they are removed explicitly here.
        pushService?.timelineItemsChange?.unsubscribe(this)
        videoDataService?.videoDataChange?.unsubscribe(this)
        closeButton?.setOnClickListener(null)
        uiService = null
        analyticService = null
        mediaPlayerService = null
        multicamService = null
        settingsService = null
        pushService = null
        videoDataService = null
        activityService = null
        stringResolverService = null
        super.dispose()
    }

    // Returning false means the panel itself consumes no touches; the event goes back to the
    // parent, while child views still get touches through normal dispatch.
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return false
    }

    // Must run before initialize, which casts the views found here to View for the elevation
    // calls.
    override fun inflateLayout(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.diva_enhanced_timeline_details_view, this)
        closeButton = findViewById(R.id.etd_close_button)
        list = findViewById(R.id.etd_list)
        gradientTop = findViewById(R.id.etd_gradient_top)
        gradientBottom = findViewById(R.id.etd_gradient_bottom)
    }

    override fun initialize(divaEngine: DivaEngine) {
        uiService = divaEngine.uiService
        pushService = divaEngine.pushService
        settingsService = divaEngine.settingsService
        multicamService = divaEngine.multicamService
        mediaPlayerService = divaEngine.mediaPlayerService
        analyticService = divaEngine.analyticService
        videoDataService = divaEngine.videoDataService
        activityService = divaEngine.activityService
        stringResolverService = divaEngine.stringResolverService

        // Elevation order: panel 2, gradients 3 and close button 5, so the button draws above the
        // gradients.
        ViewCompat.setTranslationZ(this, 2F)
        ViewCompat.setTranslationZ(gradientTop as View, 3F)
        ViewCompat.setTranslationZ(gradientBottom as View, 3F)
        ViewCompat.setTranslationZ(closeButton as View, 5F)

        // If the activity is null, initialize returns here and none of the subscriptions or the
        // click listener below are set up.
        isTablet = !Commons.Android.isSmartPhone(divaEngine.activityService.activity ?: return)

        // The id is stored before refreshUI so that drawList's scrollToSelected can use it; the
        // panel is opened afterwards.
        disposables += divaEngine.uiService.enhancedTimelineSelectedChangeEvent.subscribe(this) {
            selectedPlayByPlayId = it
            refreshUI()
            divaEngine.uiService.enhancedTimelineDetailsVisibility = true
        }
        disposables += divaEngine.uiService.enhancedTimelineDetailsVisibilityChangeEvent.subscribe { visible: Boolean ->
            if (visible) {
                analyticService?.trackEnhancedTimelineListOpen()
            } else {
                // Closing from any source, whether the button, an ad, orientation or capabilities,
                // clears the stored selection.
                storeLastSelectedId = null
                analyticService?.trackEnhancedTimelineListClose()
            }
            Views.Animation.visibilitySlideUpAndDown(context, this@EnhancedTimelineDetailsView, visible, true)
        }
        // Any change to the ad-playing state, start or stop, closes the panel.
        disposables += divaEngine.advService.adIsPlayingChange.subscribe { _: Boolean ->
            uiService?.enhancedTimelineDetailsVisibility = false
        }

        closeButton?.setOnClickListener {
            analyticService?.trackEnhancedTimelineListCloseClick()
            closeDetails()
        }

        // The payload pairs the old video data, which may be null, with the new; work happens only
        // when the capabilities differ.
        divaEngine.videoDataService.videoDataChange.subscribe(this) {
            val oldCapabilities = it.first?.capabilities
            val newCapabilities = it.second.capabilities
            if (oldCapabilities != newCapabilities) {
                reviewVisibility()
                refreshUI()
            }
        }

        disposables += divaEngine.activityService.onOrientationChanged.subscribe(this) { reviewVisibility () }
        // Timeline updates redraw the list only while the panel is visible; a hidden panel is
        // rebuilt on the next selection.
        divaEngine.pushService.timelineItemsChange.subscribe(this) {
            if (divaEngine.uiService.enhancedTimelineDetailsVisibility) refreshUI()
        }
    }

    // Resolves to the adapter's Int overload, which returns the row last bound for that position,
    // or null if it was never drawn. An out-of-range position throws.
    fun getItem(position: Int): View? {
        return listAdapter?.getItemView(position)
    }

    fun getListItemsCount(): Int {
        return listAdapter?.count ?: 0
    }

    fun getStoreLastSelectedId(): String? {
        return storeLastSelectedId
    }

    fun setStoreLastSelectedId(id: String?) {
        storeLastSelectedId = id
    }

    // The adapter keeps references to the sub-views of the row currently being bound in shared
    // fields; getView overwrites them for each row, and the private helpers act on whichever row
    // was bound last.
    inner class EnhancedTimelineDetailViewAdapter(
            private val settings: SettingsService,
            private val uiServ: UIService,
            private val multicamServ: MulticamService,
            private val tablet: Boolean) : BaseAdapter() {
        private var items = mutableListOf<EnhancedTimelineDetailViewAdapterItem>()
        /**
         * Fired with the row's PlayByPlay when its content or time area is tapped.
         */
        var itemSelected = Event<PlayByPlay?>()
        /**
         * Fired when the row's multicam button is tapped.
         */
        var multicamSelected = Event<PlayByPlay?>()

        private var settingsService: SettingsService? = settings
        private var multicamService: MulticamService? = multicamServ
        private var bitmapDownloader: BitmapDownloader? = uiServ.timelineBitmapDownloader

        private var timeView: FontTextView? = null
        private var iconImageView: ImageView? = null
        private var contentView: FontTextView? = null
        private var multicamImageView: ImageView? = null
        private var backgroundTime: View? = null
        private var rowContainer: ConstraintLayout? = null
        private var contentContainer: LinearLayout? = null

        private var isTablet = tablet

        /**
         * Picks the bold or regular Roboto font; the text size changes only when a size is given.
         */
        private fun defineFontText(fontTextView: FontTextView?, isBold: Boolean = false, size : Float? = null){
            if(isBold)
                fontTextView?.setCustomFont("Roboto-Bold.ttf")
            else
                fontTextView?.setCustomFont("Roboto-Regular.ttf")
            if(size != null)
                fontTextView?.textSize = size
        }

        /**
         * Applies the fixed row styling. Tablet rows are 100dp high with 700dp of content, phone
         * rows 60dp high with 400dp; the paddings are raw pixel values, not dp.
         */
        private fun definition(){
            backgroundTime?.setBackgroundColor(Color.DKGRAY)
            multicamImageView?.setBackgroundColor(Color.TRANSPARENT)
            iconImageView?.setBackgroundColor(Color.BLACK)
            contentView?.setBackgroundColor(Color.BLACK)
            timeView?.textSize = 16F
            defineFontText (contentView)
            if(isTablet){
                contentView?.layoutParams?.width = Commons.Math.dpToPx(this@EnhancedTimelineDetailsView.context, 700)
                iconImageView?.layoutParams?.width = Commons.Math.dpToPx(this@EnhancedTimelineDetailsView.context, 60)
                rowContainer?.setPadding(10,10,10,10)
                rowContainer?.layoutParams?.height =  Commons.Math.dpToPx(this@EnhancedTimelineDetailsView.context, 100)
                contentView?.layoutParams?.height =  Commons.Math.dpToPx(this@EnhancedTimelineDetailsView.context, 100)
                iconImageView?.layoutParams?.height = Commons.Math.dpToPx(this@EnhancedTimelineDetailsView.context, 100)
                multicamImageView?.layoutParams?.height = Commons.Math.dpToPx(this@EnhancedTimelineDetailsView.context, 100)
                multicamImageView?.minimumWidth = Commons.Math.dpToPx(this@EnhancedTimelineDetailsView.context, 90)
                timeView?.layoutParams?.height = Commons.Math.dpToPx(this@EnhancedTimelineDetailsView.context, 100)
                timeView?.minWidth = Commons.Math.dpToPx(this@EnhancedTimelineDetailsView.context, 90)
                contentView?.setPadding(7,10,7,10)
                iconImageView?.setPadding(20,0,20,0)
                multicamImageView?.setPadding(40,10,40,10)
                timeView?.setPadding(40,10,40,10)
            }else{
                contentView?.layoutParams?.width = Commons.Math.dpToPx(this@EnhancedTimelineDetailsView.context, 400)
                iconImageView?.layoutParams?.width = Commons.Math.dpToPx(this@EnhancedTimelineDetailsView.context, 50)
                rowContainer?.setPadding(10,10,10,10)
                rowContainer?.layoutParams?.height =  Commons.Math.dpToPx(this@EnhancedTimelineDetailsView.context, 60)
                iconImageView?.layoutParams?.height = Commons.Math.dpToPx(this@EnhancedTimelineDetailsView.context, 60)
                contentView?.layoutParams?.height =  Commons.Math.dpToPx(this@EnhancedTimelineDetailsView.context, 60)
                timeView?.layoutParams?.height = Commons.Math.dpToPx(this@EnhancedTimelineDetailsView.context, 60)
                timeView?.minWidth = Commons.Math.dpToPx(this@EnhancedTimelineDetailsView.context, 55)
                contentView?.setPadding(7,7,7,7)
                iconImageView?.setPadding(15,0,15,0)
                multicamImageView?.layoutParams?.height = Commons.Math.dpToPx(this@EnhancedTimelineDetailsView.context, 60)
                multicamImageView?.minimumWidth = Commons.Math.dpToPx(this@EnhancedTimelineDetailsView.context, 50)
                multicamImageView?.setPadding(30,30,30,30)
                timeView?.setPadding(20,30,20,30)
            }
        }

        /**
         * Rows whose body is not a PlayByPlayBodyPbpCom keep the cleared state from getView. The
         * selected flag is not used in drawing.
         */
        private fun draw(data: PlayByPlay, selected: Boolean) {
            val body = data.body as? PlayByPlayBodyPbpCom ?: return

            timeView?.text = body.gameTime
            // The dark time background is shown only when there is a game time to display.
            if(body.gameTime.isEmpty()) Views.hide(backgroundTime)
            else Views.show(backgroundTime)
            contentView?.text = body.text
            setEventIcon(body.type)
            setMulticamButton(data)
        }

        private fun multicamButtonSetImage(is360: Boolean){
            if(is360)
                multicamImageView?.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.drawable.diva_multicam360, null))
            else
                multicamImageView?.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.drawable.diva_multicam, null))
        }

        /**
         * Looks up the custom setting "<type>_big"; a null type produces the key "null_big". A
         * missing setting is logged and the icon stays empty.
         */
        private fun setEventIcon(eventType: String?) {
            val eventKey = "${eventType}_big"
            val parameter = settingsService?.settingData?.settingsCustomPbPModel?.getParam(eventKey)

            if (parameter == null) {
                Logger.debug("missing icon for $eventKey")
                return
            }

            val urls = stringResolverService?.resolve(parameter.value) ?: return
            // Captured in a local so that the asynchronous callback updates the row that started
            // the download, not whichever row the shared field holds by then.
            val targetIconView = iconImageView
            bitmapDownloader?.getImage(urls) { bitmap ->
                bitmap ?: return@getImage
                targetIconView?.setImageBitmap(bitmap)
                Views.show(targetIconView)
                notifyDataSetChanged()
            }
        }

        private fun setMulticamButton(data: PlayByPlay) {
            val isMulticam360 = isMulticam360(data)
            // The 360 variant takes precedence and returns early, so only one icon is ever set.
            if (isMulticam360) {
                multicamButtonSetImage (true)
                multicamImageView?.setBackgroundColor(Color.DKGRAY)
                Views.show(multicamImageView)
                return
            }

            val isMulticam = isMulticam(data)
            if(isMulticam){
                multicamImageView?.setBackgroundColor(Color.DKGRAY)
                multicamButtonSetImage (false)
                Views.show(multicamImageView)
            }else{
                // Hidden with a transparent background, so a recycled row shows no leftover
                // button.
                Views.hide(multicamImageView)
                multicamImageView?.setBackgroundColor(Color.TRANSPARENT)
            }
        }

        fun createItem(playByPlay: PlayByPlay): EnhancedTimelineDetailViewAdapterItem {
            return EnhancedTimelineDetailViewAdapterItem(playByPlay)
        }

        /**
         * Skips the work when the new list equals the current one; otherwise it stores a mutable
         * copy and notifies the list.
         */
        fun setItems(items: List<EnhancedTimelineDetailViewAdapterItem>) {
            if (this.items == items) return
            this.items.clear()
            this.items = items.toMutableList()
            notifyDataSetChanged()
        }

        /**
         * Does not notify the list; refreshUI relies on drawList installing new items and a new
         * adapter right after.
         */
        fun clearItems() {
            this.items.clear()
        }

        /**
         * Marks only the items whose id matches case-insensitively, then sets the flag again after
         * 700 ms on the main handler.
         */
        fun setSelectedItem(playByPlayID: String?) {
            for (i in items) {
                i.selected = playByPlayID.equals(i.playByPlay?.id, true)
                if (playByPlayID.equals(i.playByPlay?.id, true)) {
                    DivaHandlers.main.postDelayed({ i.selected = true }, 700)
                }
            }
            notifyDataSetChanged()
        }

        fun getItemPosition(playByPlayID: String?): Int {
            return items.indexOfFirst { playByPlayID.equals(it.playByPlay?.id, true) }
        }

        /**
         * Casts each body to PlayByPlayBodyPbpCom, which throws for other body types, and throws
         * NoSuchElementException when no row has that game time.
         */
        fun getItemView(gametime : String): View? {
            items.forEach {
                if((it.playByPlay?.body as PlayByPlayBodyPbpCom).gameTime == gametime){
                    return it.rowView
                }
            }
            throw NoSuchElementException("Collection contains no element matching the predicate.")
        }

        override fun getItem(position: Int): Any {
            return items[position]
        }

        /**
         * The position doubles as the id, so ids are not stable when the items change.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            return items.count()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Reuses the recycled row when the list provides one and inflates a new row otherwise.
            val row = if (convertView != null) convertView else LayoutInflater.from(context).inflate(R.layout.diva_enhanced_timeline_details_row_view, parent, false)
            timeView = row.findViewById(R.id.etdr_time)
            iconImageView = row.findViewById(R.id.etdr_icon)
            contentView = row.findViewById(R.id.etdr_content)
            multicamImageView = row.findViewById(R.id.etdr_multicam)
            backgroundTime = row.findViewById(R.id.etdr_background_time)
            rowContainer = row.findViewById(R.id.etdr_row_container)
            contentContainer = row.findViewById(R.id.etdr_content_container)

            // Clears the icon and hides the multicam button so a recycled row does not show the
            // previous item's content before the new draw.
            iconImageView?.setImageBitmap(null)
            Views.hide(multicamImageView)
            definition()
            val data = items[position]
            // Records this row's views on the item, which lets getItemView return the row later.
            data.contentView = contentView
            data.iconImageView = iconImageView
            data.rowView = row
            // Items without a PlayByPlay get an empty placeholder view instead of the row.
            val playByPlay = data.playByPlay ?: return View(context)

            draw(playByPlay, data.selected)
            // Listeners are replaced on every bind so that a recycled row triggers its current
            // item.
            multicamImageView?.setOnClickListener { multicamSelected.trigger(playByPlay) }
            contentContainer?.setOnClickListener { itemSelected.trigger(playByPlay) }
            backgroundTime?.setOnClickListener { itemSelected.trigger(playByPlay) }
            return row
        }

        fun getItemView(position: Int): View? {
            return items[position].rowView
        }

        /**
         * Holds one PlayByPlay together with the row and sub-views it was last bound to. The
         * observer attached to selected does nothing, so the flag is just stored.
         */
        inner class EnhancedTimelineDetailViewAdapterItem (var playByPlay: PlayByPlay? = null) {
            var rowView: View? = null
            var selected by Delegates.observable(false) { _, _, _ -> }
            var contentView: FontTextView? = null
            var iconImageView: ImageView? = null
        }
    }

    // True only when the platform priority setting exists, multicam is enabled, the item qualifies
    // for those platforms and the video's multicam capability is true; any missing value yields
    // false.
    fun isMulticam(item: PlayByPlay) : Boolean{
        val platforms = settingsService?.settingData?.video?.videoPlatformsPriority
                ?: return false
        if((multicamService?.isEnabled() == true) && PlayByPlayPbpComUtils.isMulticam(item, platforms) && (videoDataService?.videoData?.capabilities?.multicam == true)) return true
        return false
    }

    // Works like isMulticam but checks the 360 service flag, the 360 item test and the multicam360
    // capability.
    fun isMulticam360(item: PlayByPlay) : Boolean{
        val platforms = settingsService?.settingData?.video?.videoPlatformsPriority
                ?: return false
        if((multicamService?.is360Enabled() == true) && PlayByPlayPbpComUtils.isMulticam360(item, platforms) && (videoDataService?.videoData?.capabilities?.multicam360 == true)) return true
        return false
    }

}
