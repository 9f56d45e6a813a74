/*
 * Backs a list of video streams in which each row shows a title, a description, an icon for 360 or
 * ordinary video and a thumbnail fetched over HTTP, with the selected row highlighted. setItems
 * and setSelectedItem change the data and redraw the list. getView binds each row and, on a tap,
 * fires the event from onItemSelected with that row's model. Per-view maps of the last URL and
 * pending request let a recycled row skip reloading a thumbnail that has not changed.
 */
package com.renrovo.divaandroidlib.ui.AdditionalInfo

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.models.MRSSModel
import com.renrovo.divaandroidlib.services.SettingsService
import com.renrovo.divaandroidlib.services.StringResolverService
import com.renrovo.divaandroidlib.web.Http

import okhttp3.Call

class MultistreamListAdapter(private val divaEngine: DivaEngine, private val context: Context, private val fromVideoListFragment: Boolean, private val hilightColor: Int) : BaseAdapter() {

    private val itemSelectedEvent = Event<MRSSModel>()
    private val items = ArrayList<AdapterItem>()
    private val settingsService: SettingsService = divaEngine.settingsService
    private val resolverService: StringResolverService = divaEngine.stringResolverService
    /**
     * Casts the context, so the adapter must be built with an Activity or construction throws.
     */
    private val isSmartphone: Boolean = Commons.Android.isSmartPhone(context as Activity)

    /**
     * Both maps are keyed by a row view's hashCode: one holds the thumbnail request last started
     * for that view, the other the URL it loaded.
     */
    var requests = HashMap<Int, Call?>()
    var urls = HashMap<Int, String?>()

    class AdapterItem(var isSelected: Boolean = false, var mrssModel: MRSSModel? = null)

    override fun getCount(): Int {
        return items.count()
    }

    /**
     * Matches ids ignoring case and returns -1 when nothing matches. A null videoId matches the
     * first item whose id is null, since Kotlin's nullable equals treats two nulls as equal.
     */
    fun getItemPosition(videoId: String?): Int {
        return items.indexOf(items.firstOrNull { (videoId).equals(it.mrssModel?.id, true) })
    }

    fun getItemSelected(): MRSSModel? {
        // Null when no row is selected or the selected row has no model.
        return items.firstOrNull { (it.isSelected) }?.mrssModel
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        val convertView = convertView
                ?: LayoutInflater.from(context).inflate(R.layout.diva_multistream_list_cell, parent, false)

        val adapterItem = items[position]

        val selectionView: View = convertView.findViewById(R.id.selection)
        val titleText: TextView = convertView.findViewById(R.id.title)
        val descriptionText: TextView = convertView.findViewById(R.id.description)
        val image: ImageView = convertView.findViewById(R.id.image)
        val imagePlaceholder: ImageView = convertView.findViewById(R.id.image_placeholder)

        selectionView.visibility = if (adapterItem.isSelected) View.VISIBLE else View.INVISIBLE
        selectionView.setBackgroundColor(hilightColor)

        titleText.text = adapterItem.mrssModel?.title
        descriptionText.text = adapterItem.mrssModel?.description

        titleText.setTextColor(if (isSmartphone) Color.BLACK else Color.WHITE)
        descriptionText.setTextColor(if (isSmartphone) Color.BLACK else Color.WHITE)

        imagePlaceholder.setImageResource(if (adapterItem.mrssModel?.is360 == true) R.drawable.diva_video360 else R.drawable.diva_commentary_play)

        // Views are recycled: reload the thumbnail only when this view's URL changed
        val hashCode = convertView.hashCode()
        val imageUrl = adapterItem.mrssModel?.videoThumbnail
        // For example, a view that showed item 0 with URL A and is reused for item 5 with URL B is
        // flagged as changed. Its old image is cleared, a placeholder is shown and the request for
        // A is cancelled before B is fetched. A reused view with the same URL keeps its current
        // image and request.
        val imageChanged = urls[hashCode] != imageUrl
        urls[hashCode] = imageUrl

        if (imageChanged) {
            image.setImageDrawable(null)
            image.invalidate()

            if (isSmartphone) {
                image.setImageResource(if (fromVideoListFragment) R.drawable.diva_placeholder_video_list_empty else R.drawable.diva_placeholdermobile)
            } else {
                image.setImageResource(if (fromVideoListFragment) R.drawable.diva_placeholder_video_list_empty_tablet else R.drawable.diva_placeholdertablet)
            }

            val req = requests[hashCode]
            req?.cancel()

            val call = Http.initImageViewFromUrl(image, imageUrl)

            requests[hashCode] = call
        }

        // The unselected branch sets a transparent background explicitly, because a recycled view
        // may still carry a previous selection's colour.
        if (adapterItem.isSelected) {
            if (isSmartphone) {
                convertView.setBackgroundColor(Color.parseColor("#F8F8F8"))
            } else {
                convertView.setBackgroundResource(R.drawable.diva_multistream_gradient_drawable)
            }
        } else {
            convertView.setBackgroundColor(Color.parseColor("#00000000"))
        }

        // Reassigned on every bind so a recycled view reports the item it now shows, not the one
        // it showed before.
        convertView.setOnClickListener { view -> itemSelectedEvent.trigger(adapterItem.mrssModel) }

        return convertView
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItem(position: Int): MRSSModel? {
        return items[position].mrssModel
    }

    fun onItemSelected(): Event<MRSSModel> {
        return itemSelectedEvent
    }

    fun setItems(items: List<AdapterItem>) {
        // Skips the copy and redraw when both lists hold the same AdapterItem instances in the
        // same order. AdapterItem has no equals of its own, so equal but separate items still
        // trigger a refresh.
        if (this.items == items) {
            return
        }

        this.items.clear()
        this.items.addAll(items)

        notifyDataSetChanged()
    }

    fun setSelectedItem(videoId: String?) {
        // Every item whose id matches, ignoring case, becomes selected and all others are cleared,
        // so duplicate ids select several rows.
        items.forEach { it.isSelected = (videoId).equals(it.mrssModel?.id, true) }
        notifyDataSetChanged()
    }
}
