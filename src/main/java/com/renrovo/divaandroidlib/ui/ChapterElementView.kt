/*
 * Renders one chapter row: a title plus either a duration or a live label, colored by whether the
 * row matches the chapter service's current chapter. initialize takes its services from the
 * engine, sets horizontal padding from the current orientation, and subscribes to configuration
 * changes so the padding follows rotation. dispose removes that subscription. inflateLayout must
 * run before setItem or updateSelectedItem, because both use the lateinit views it assigns.
 * setItem fills the text and then calls updateSelectedItem, which can also be called on its own to
 * recolor the row when the current chapter changes.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.models.ChapterModel
import com.renrovo.divaandroidlib.services.ActivityService
import com.renrovo.divaandroidlib.services.ChaptersService
import com.renrovo.divaandroidlib.services.UIService
import com.renrovo.divaandroidlib.services.VocabularyService
import com.renrovo.divaandroidlib.utils.DivaStrings

import okhttp3.Call

class ChapterElementView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : UIView(context, attrs, defStyleAttr) {

    internal var vocabularyService: VocabularyService? = null
    internal var activityService: ActivityService? = null
    internal var uiService: UIService? = null
    internal var chaptersService: ChaptersService? = null

    var orientation: Int = 1
    internal var call: Call? = null
    internal var isLive: Boolean? = null
    internal var isCurrentChapter: Boolean? = null

    internal lateinit var titleTextView: TextView
    internal lateinit var durationTextView: TextView
    internal lateinit var wrapper: LinearLayout

    /**
     * Portrait gets 15dp of left and right padding and landscape gets 25dp. Any other orientation
     * value leaves the padding unchanged. In both handled cases the top and bottom padding are set
     * to zero.
     */
    private fun updateOnOrientation() {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setPadding(Commons.Math.dpToPx(this.context, 15), 0, Commons.Math.dpToPx(this.context, 15), 0)
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setPadding(Commons.Math.dpToPx(this.context, 25), 0, Commons.Math.dpToPx(this.context, 25), 0)
        }
    }

    /**
     * Removes the subscription registered in initialize before dropping the service reference,
     * which is needed to reach it.
     */
    override fun dispose() {
        activityService?.onConfigurationChanged?.unsubscribe(this)
        activityService = null
        super.dispose()
    }

    override fun inflateLayout(context: Context) {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.diva_chapter_view, this, true)
        titleTextView = findViewById(R.id.chapter_title)
        durationTextView = findViewById(R.id.chapter_duration)
        wrapper = findViewById(R.id.chapter_wrapper)
    }

    override fun initialize(divaEngine: DivaEngine) {
        activityService = divaEngine.activityService
        uiService = divaEngine.uiService
        chaptersService = divaEngine.chaptersService
        vocabularyService = divaEngine.vocabularyService

        // Falls back to portrait when there is no activity service or configuration, so padding is
        // applied once even before any change event arrives.
        orientation = activityService?.currentConfiguration?.orientation ?: Configuration.ORIENTATION_PORTRAIT
        updateOnOrientation()

        // The subscription is keyed by this view, and dispose uses the same key to remove it. Each
        // change stores the new orientation and reapplies the padding.
        activityService?.onConfigurationChanged?.subscribe(this, { conf: Configuration ->
            orientation = conf.orientation
            updateOnOrientation()
        })
    }

    fun setItem(chapter: ChapterModel) {
        wrapper.visibility = View.VISIBLE

        // Sets the left padding to zero and keeps the top, right and bottom padding, so a reused
        // view starts from the same left inset.
        val initialPaddingTop = titleTextView.paddingTop.toFloat()
        val initialPaddingRight = titleTextView.paddingRight
        titleTextView.setPadding(0, initialPaddingTop.toInt(), initialPaddingRight, titleTextView.paddingBottom)
        // An empty or null title hides the title view. The duration text, its visibility and the
        // colors keep whatever a previous item set, because updateSelectedItem is not called on
        // this path.
        if (TextUtils.isEmpty(chapter.title)) {
            titleTextView.text = ""
            titleTextView.visibility = View.GONE
        } else {
            val fontSize = resources.getDimension(R.dimen.diva_timeline_card_view_font_big)
            val timePaddingTop = resources.getDimension(R.dimen.diva_timeline_card_view_time_padding_top_big)
            val title: String? = chapter.title
            title!!.length
            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize)
            titleTextView.setPadding(titleTextView.totalPaddingLeft,
                    timePaddingTop.toInt(),
                    titleTextView.paddingRight,
                    titleTextView.paddingBottom)
            titleTextView.text = title
            titleTextView.visibility = View.VISIBLE
            // A live chapter shows the translated live label in upper case, which is null if there
            // is no vocabulary service. Any other chapter shows its duration as formatted by
            // DivaStrings.toTime.
            val time: String? = if (chapter.isLive) vocabularyService?.getTranslation("diva_live")?.toUpperCase() else DivaStrings.toTime(chapter.duration)
            durationTextView.text = time
            durationTextView.visibility = View.VISIBLE

            updateSelectedItem(chapter)
        }
    }

    /**
     * Both texts start white and are greyed only when a current chapter exists and its id differs
     * from this one. With no current chapter, the colors stay white and isCurrentChapter and
     * isLive keep their old values.
     */
    fun updateSelectedItem(chapter: ChapterModel) {
        durationTextView.setTextColor(ContextCompat.getColor(context, android.R.color.white))
        titleTextView.setTextColor(ContextCompat.getColor(context, android.R.color.white))
        val currentChapter = chaptersService?.currentChapter

        if (currentChapter != null) {
            if (currentChapter.id != chapter.id) {
                durationTextView.setTextColor(Color.parseColor("#878787"))
                titleTextView.setTextColor(Color.parseColor("#878787"))
                isCurrentChapter = false
            } else {
                isCurrentChapter = true
            }
            // A live row gets the live background and white duration text, overriding the grey set
            // above. A non-live row has its background cleared to 0, so a live background from an
            // earlier item does not remain.
            if (chapter.isLive) {
                durationTextView.setBackgroundResource(R.drawable.diva_live_chapter)
                durationTextView.setTextColor(ContextCompat.getColor(context, android.R.color.white))
            } else {
                durationTextView.setBackgroundResource(0)
            }
            isLive = chapter.isLive
        }
    }
}
