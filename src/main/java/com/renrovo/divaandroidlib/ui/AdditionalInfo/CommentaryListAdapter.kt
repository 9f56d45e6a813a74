/*
 * Binds a list of play-by-play commentary entries to list cells, with colours and drawables chosen
 * by whether the device is a smartphone. Items are replaced all at once through setItems or
 * setEmptyCommentaryItem; both cancel pending image downloads before calling notifyDataSetChanged.
 * getView fills each cell from the entry's commentary body and sets the visibility of the
 * highlight bar, the game time, the multicam button and an optional picture fetched over HTTP.
 * Downloads are kept in requests, keyed by the cell's hash code, so a reused cell cancels its old
 * download. Tapping a cell or its multicam button fires itemSelectedEvent or itemMulticamEvent and
 * reports the tap to the analytics service.
 */
package com.renrovo.divaandroidlib.ui.AdditionalInfo

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import android.support.v4.content.res.ResourcesCompat
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.components.FontTextView
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.services.MulticamService
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlay
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlayBodyPbpCom
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlayItemType
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlayPbpComUtils
import com.renrovo.divaandroidlib.services.SettingsService
import com.renrovo.divaandroidlib.services.StringResolverService
import com.renrovo.divaandroidlib.services.VocabularyService
import com.renrovo.divaandroidlib.services.providers.MediaPlayerService
import com.renrovo.divaandroidlib.ui.HighlightsMode
import com.renrovo.divaandroidlib.web.Http
import java.util.Date
import okhttp3.Call

/**
 * List adapter that also declares Parcelable; the engine, context and services it caches are
 * passed in at construction, and all rows are bound from the items list.
 */
@SuppressWarnings("ComplexMethod", "TooManyFunctions")
class CommentaryListAdapter : BaseAdapter, Parcelable {
    /**
     * One row. mostImportant selects the highlight bar and, on larger screens, the gradient
     * background; pbp is the entry whose body is shown.
     */
    class AdapterItem(var mostImportant: Boolean = false,
                      var pbp: PlayByPlay? = null)


    /**
     * Owned by the adapter: setItems copies the caller's elements into it, so later changes to the
     * caller's list do not reach the adapter.
     */
    private val items: MutableList<AdapterItem> = ArrayList()
    /**
     * Fired with the entry when a non-placeholder cell is tapped; subscribers reach it through
     * onItemSelected.
     */
    internal val itemSelectedEvent = Event<PlayByPlay>()
    private val itemMulticamEvent = Event<PlayByPlay>()
    /**
     * Computed once at construction; it picks every colour and drawable variant in getView and in
     * the background helpers.
     */
    private val isSmartphone: Boolean
    private val divaEngine: DivaEngine
    private val context: Context
    private val mediaPlayerService: MediaPlayerService
    private val settingsService: SettingsService
    private val vocabularyService: VocabularyService
    private val resolverService: StringResolverService
    private val multicamService: MulticamService
    /**
     * True when the configured highlights mode is anything other than NONE; while true, no
     * multicam button is shown.
     */
    private var isHighlightMode: Boolean = false

    // Pending bitmap requests, keyed by cell hash code
    var requests: HashMap<Int, Call?>

    /**
     * The context must be an Activity, because the smartphone check casts it. The services are
     * read from the engine once and cached.
     */
    constructor(divaEngine: DivaEngine, context: Context) {
        this.context = context
        this.divaEngine = divaEngine
        isSmartphone = Commons.Android.isSmartPhone(context as Activity)
        mediaPlayerService = divaEngine.mediaPlayerService
        settingsService = divaEngine.settingsService
        vocabularyService = divaEngine.vocabularyService
        resolverService = divaEngine.stringResolverService
        multicamService = divaEngine.multicamService
        isHighlightMode = divaEngine.configuration.highlightsMode != HighlightsMode.NONE

        requests = HashMap()
    }

    /**
     * The gradient is used only for most-important rows on larger screens; every other case gets a
     * colour with zero alpha, so the row is transparent.
     */
    private fun setBackgroundNormal(view: View, isMostImportant: Boolean) {
        if (isMostImportant && !isSmartphone) {
            view.setBackgroundResource(com.renrovo.divaandroidlib.R.drawable.diva_commentary_gradient_drawable)
        } else {
            view.setBackgroundColor(Color.parseColor("#00000000"))
        }
    }

    /**
     * Pressed look: light grey on smartphones, the gradient otherwise. The cell click handler
     * switches back to the normal look after one second.
     */
    private fun setBackgroundPressed(view: View) {
        if (isSmartphone) {
            view.setBackgroundColor(Color.parseColor("#F8F8F8"))
        } else {
            view.setBackgroundResource(com.renrovo.divaandroidlib.R.drawable.diva_commentary_gradient_drawable)
        }
    }


    /**
     * Releases both events and empties the list, after which getCount returns 0.
     */
    fun dispose() {
        itemSelectedEvent.dispose()
        itemMulticamEvent.dispose()
        items.clear()
    }

    /**
     * The id is just the position, so ids change whenever setItems reorders the entries.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItem(position: Int): PlayByPlay? {
        return items[position].pbp
    }

    override fun getCount(): Int {
        return items.size
    }

    /**
     * Matches ids case-insensitively and returns the first match, or -1 when none matches.
     * Example: ids ["a", "B"] and id "b" give 1. A null id matches only an item whose pbp id is
     * null.
     */
    fun getItemPosition(id: String?): Int {
        val el: AdapterItem? = items.firstOrNull({ id.equals(it.pbp?.id, ignoreCase = true) })
        return items.indexOf(el)
    }

    @SuppressLint("NewApi")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        //region Cell Loading and ViewHolder
        val cell = convertView ?: LayoutInflater.from(context).inflate(R.layout.diva_commentary_list_cell, parent, false)
        val entryItem = items[position]!!

        // The cell is already bound to this item
        val hc = cell.tag as? Int
        // The tag holds the AdapterItem hash code. AdapterItem does not override hashCode, so the
        // hash follows object identity. When it matches, the cell already shows this item, so
        // binding is skipped and its running download is left alone.
        if (hc == entryItem.hashCode()) {
            return cell
        }

        Logger.debug("Cell reuse ${cell.hashCode()}: $position ${cell.tag?.hashCode()} => ${entryItem.hashCode()}")

        // The tag is set before binding, so the next request for the same item returns early.
        cell.tag = entryItem.hashCode()

        // The views are looked up again on each bind; nothing is cached in a holder.
        val vhSeparator: View = cell.findViewById(R.id.separator)
        val vhMostImporantBar: View = cell.findViewById(R.id.most_important_bar)
        val vhMostImportantSepT: View = cell.findViewById(R.id.most_important_separator_top)
        val vhMostImportantSepB: View = cell.findViewById(R.id.most_important_separator_bottom)
        val vhCircleView: View = cell.findViewById(R.id.circle)
        val vhEmptyView: View = cell.findViewById(R.id.circle_inner)
        val vhEmptyImage: ImageView = cell.findViewById(R.id.empty_image)
        val vhTime: FontTextView = cell.findViewById(R.id.time)
        val vhDescription: FontTextView = cell.findViewById(R.id.description)
        val vhMulticamContent: View = cell.findViewById(R.id.extra_content)
        val vhGraphics: ImageView = cell.findViewById(R.id.extra_image)
        val vhMulticamOpt: View = cell.findViewById(R.id.multicam)
        val vhMulticamImage: ImageView = cell.findViewById(R.id.multicam_icon)
        val vhMulticamLabel: TextView = cell.findViewById(R.id.multicam_text)
        // Same view as the circle, used for the outer circle drawable.
        val vhCircleInView: View = vhCircleView
        //endregion

        val pbp = entryItem.pbp

        // Only commentary bodies are bound. Any other body leaves the reused cell with its
        // previous content, even though its tag now points at this item.
        if (pbp?.body is PlayByPlayBodyPbpCom) {
            val pbpBody = entryItem.pbp?.body as PlayByPlayBodyPbpCom


            // Dark text on smartphones, white text otherwise.
            vhDescription.setTextColor(Color.parseColor(if (isSmartphone) "#4E575D" else "#FFFFFF"))
            vhTime.setTextColor(if (isSmartphone) Color.BLACK else Color.WHITE)
            vhTime.setIsSizeFitWidth(true)
            vhMulticamOpt.background = ResourcesCompat.getDrawable(cell.resources, if (isSmartphone) R.drawable.diva_button_transparent else R.drawable.diva_button_light_grey, null)
            vhMulticamLabel.setTextColor(Color.parseColor(if (isSmartphone) "#545459" else "#FFFFFF"))
            vhEmptyView.background = ResourcesCompat.getDrawable(cell.resources, if (isSmartphone) R.drawable.diva_view_circle_filled else R.drawable.diva_view_circle_filled_white, null)
            vhCircleInView.background = ResourcesCompat.getDrawable(cell.resources, if (isSmartphone) R.drawable.diva_view_circle else R.drawable.diva_view_circle_white, null)


            // The placeholder added by setEmptyCommentaryItem. Its body text is a vocabulary key
            // that is translated here, and the cell gets no click handler.
            if (entryItem.pbp?.id.equals("diva_commentary_empty_item", ignoreCase = true)) {
                vhMostImporantBar.visibility = View.GONE
                vhMostImportantSepT.visibility = View.GONE
                vhMostImportantSepB.visibility = View.GONE
                vhEmptyImage.visibility = View.VISIBLE
                vhEmptyView.visibility = View.GONE
                vhTime.visibility = View.GONE
                vhMulticamContent.visibility = View.GONE
                vhDescription.text = vocabularyService.getTranslation(pbpBody.text)
                vhDescription.setCustomFont("Roboto-Italic.ttf")
                cell.setOnClickListener(null)
            } else {
                if (entryItem.mostImportant) {
                    vhSeparator.visibility = View.INVISIBLE
                    vhMostImporantBar.visibility = View.VISIBLE
                    // The top separator appears only on the first row.
                    vhMostImportantSepT.visibility = if (position == 0) View.VISIBLE else View.GONE
                    vhMostImportantSepB.visibility = View.VISIBLE

                    // The bar colour comes from the custom colours in settings. If settingData is
                    // null the colour is not set, and the reused cell keeps the colour it had.
                    val settingData = settingsService.settingData
                    settingData?.also {
                        vhMostImporantBar.setBackgroundColor(if (isSmartphone)
                            it.customColor.getColor("overlayHighlightFgLight", resolverService)
                        else
                            it.customColor.getColor("overlayHighlightFg", resolverService))
                    }
                } else {
                    vhSeparator.visibility = View.VISIBLE
                    vhMostImporantBar.visibility = View.GONE
                    vhMostImportantSepT.visibility = View.GONE
                    vhMostImportantSepB.visibility = View.GONE
                }

                vhEmptyImage.visibility = View.GONE
                vhDescription.visibility = View.VISIBLE
                vhDescription.text = pbpBody.text
                vhDescription.setCustomFont("Roboto-Regular.ttf")

                vhTime.text = pbpBody.gameTime
                // A null or empty gameTime hides the time and shows the filled circle in its
                // place.
                val showEmptyView = TextUtils.isEmpty(pbpBody.gameTime)
                vhTime.visibility = if (showEmptyView) View.GONE else View.VISIBLE
                vhEmptyView.visibility = if (showEmptyView) View.VISIBLE else View.GONE

                // Both flags need highlights mode off, the matching service switch on, and the
                // utility's check of this entry against the video platform priority list, which is
                // empty when settings are missing.
                val hasMulticamInfo = !isHighlightMode && multicamService.isEnabled() && PlayByPlayPbpComUtils.isMulticam(entryItem.pbp, settingsService.settingData?.video?.videoPlatformsPriority ?: emptyList())
                val hasMulticam360Info = !isHighlightMode && multicamService.is360Enabled() && PlayByPlayPbpComUtils.isMulticam360(entryItem.pbp, settingsService.settingData?.video?.videoPlatformsPriority ?: emptyList())

                // The button is reset first because the cell may still show a previous item's
                // button and listener.
                vhMulticamImage.setImageDrawable(null)
                vhMulticamOpt.isClickable = false
                vhMulticamOpt.visibility = View.GONE
                vhMulticamOpt.setOnClickListener(null)
                // When both flags are true, the 360 variant wins.
                if (hasMulticam360Info) {
                    vhMulticamLabel.text = vocabularyService.getTranslation("diva_360multicam")
                    vhMulticamOpt.isClickable = true
                    vhMulticamOpt.visibility = View.VISIBLE
                    vhMulticamImage.setImageDrawable(ResourcesCompat.getDrawable(cell.resources, if (isSmartphone) R.drawable.diva_commentary_multicam360_black else R.drawable.diva_commentary_multicam360_white, null))
                    // multicam360 handler
                    vhMulticamOpt.setOnClickListener {
                        // Taps are ignored while an ad phase, a DAI ad or a ready IMA ad break is
                        // active. Otherwise the multicam event fires and the tap is tracked with
                        // the entry's timecode.
                        if (!divaEngine.advService.isAdPhase && !divaEngine.daiService.adActive && !divaEngine.advService.advIMAService.adBreakReady) {
                            onMulticamSelected().trigger(entryItem.pbp!!)
                            divaEngine.analyticService.trackCommentaryMulticam360Click(pbpBody.type, entryItem.pbp!!.timecode.time.toString())
                        }
                    }
                } else if (hasMulticamInfo) {
                    vhMulticamLabel.text = vocabularyService.getTranslation("diva_multicam")
                    vhMulticamOpt.isClickable = true
                    vhMulticamOpt.visibility = View.VISIBLE
                    vhMulticamImage.setImageDrawable(ResourcesCompat.getDrawable(cell.resources, if (isSmartphone) R.drawable.diva_commentary_multicam_black else R.drawable.diva_commentary_multicam_white, null))

                    vhMulticamOpt.setOnClickListener {
                        // The plain multicam tap checks only the ad phase and the DAI ad, not the
                        // IMA ad break.
                        if (!divaEngine.advService.isAdPhase && !divaEngine.daiService.adActive) {
                            onMulticamSelected().trigger(entryItem.pbp!!)
                            divaEngine.analyticService.trackCommentaryMulticamClick(pbpBody.type, entryItem.pbp!!.timecode.time.toString())
                        }
                    }
                }

                // Errors while cancelling or starting a download are printed and swallowed, so the
                // rest of the binding still runs.
                try {

                    // If the cell previously had a request and it is active, cancel it
                    val hashCode = cell.hashCode()
                    val prevCall = requests[hashCode]
                    if (prevCall != null) {
                        prevCall.cancel()
                    }
                    requests.remove(hashCode)

                    // The extra area shows for multicam rows at once, and for other rows only when
                    // a bitmap arrives.
                    vhMulticamContent.visibility = if ((hasMulticamInfo || hasMulticam360Info)) View.VISIBLE else View.GONE
                    vhGraphics.setImageDrawable(null)
                    vhGraphics.invalidate()
                    // The image address comes from the custom settings parameter named after the
                    // body type plus "_big"; for example, type "goal" looks up "goal_big". If it
                    // resolves to null, no download starts.
                    val custom = settingsService.settingData?.settingsCustomPbPModel?.getParam(pbpBody.type+"_big")?.value
                    val uri = resolverService.resolve(custom)
                    if (uri != null) {
                        // The callback drops its own entry from requests and applies a non-null
                        // bitmap through View.post, so the views are changed on the UI thread.
                        val request = Http.getBitmap(uri) { _, _, bitmap ->
                            requests.remove(hashCode)
                            if (bitmap != null) {
                                vhGraphics.post {
                                    vhGraphics.setImageBitmap(bitmap)
                                    vhGraphics.invalidate()
                                    vhMulticamContent.visibility = View.VISIBLE
                                }
                            }
                        }
                        // Stored so that a later rebind of this cell, or a replacement of the
                        // items, can cancel the download.
                        requests.put(hashCode, request)
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }

                // A tap shows the pressed background for 1000 ms, then restores the normal one,
                // fires the selection event and tracks the click.
                cell.setOnClickListener {
                    setBackgroundPressed(cell)
                    cell.postDelayed({
                        setBackgroundNormal(cell, entryItem.mostImportant)
                    }, 1000L)

                    itemSelectedEvent.trigger(entryItem.pbp!!)
                    divaEngine.analyticService.trackCommentaryClick(pbpBody.type, entryItem.pbp!!.timecode.time.toString())
                }
            }

            // Set original background color
            setBackgroundNormal(cell, entryItem.mostImportant)
        }

        return cell
    }

    /**
     * Subscription points for selection and multicam taps.
     */
    fun onItemSelected(): Event<PlayByPlay> { return itemSelectedEvent }
    fun onMulticamSelected(): Event<PlayByPlay> { return itemMulticamEvent }

    /**
     * Cancels every download, then replaces all items with one placeholder whose id matches the
     * check in getView and whose text key is "diva_noplaybyplay".
     */
    fun setEmptyCommentaryItem() {
        for ((_, value) in requests) {
            value?.cancel()
        }
        requests.clear()

        items.clear()
        items.add(AdapterItem(false, PlayByPlay("diva_commentary_empty_item", Date(), PlayByPlayItemType.COM, "", PlayByPlayBodyPbpCom("M", "diva_noplaybyplay", 0, "0", "M", "", 0, "", "", 
                ArrayList(), ArrayList()))))
        notifyDataSetChanged()
    }
    fun setItems(items: MutableList<AdapterItem>) {
        // The list comparison is element by element, and AdapterItem compares by reference, so
        // this returns early only for the same objects in the same order. It also stops the
        // adapter from passing in its own list, which clearing would empty before it is copied.
        if (this.items == items)
            return

        // Remove pending requests
        for ((_, value) in requests) {
            value?.cancel()
        }
        requests.clear()

        this.items.clear()
        this.items.addAll(items)
        this.notifyDataSetChanged()
    }

    //region Parcelable constructor
    constructor(parcel: Parcel) : this(TODO("divaEngine"), TODO("context"))

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    /**
     * Creator object that Android requires for Parcelable types; createFromParcel calls the parcel
     * constructor.
     */
    companion object CREATOR : Parcelable.Creator<CommentaryListAdapter> {
        override fun createFromParcel(parcel: Parcel) = CommentaryListAdapter(parcel)

        /**
         * Returns an array of the requested size filled with nulls.
         */
        @Suppress("UNCHECKED_CAST", "TYPE_MISMATCH") override fun newArray(size: Int) = arrayOfNulls<CommentaryListAdapter>(size)
    }
    //endregion
}
