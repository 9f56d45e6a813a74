/*
 * Shows a button labelled with the current chapter's title and hides it when there is no current
 * chapter, when the chapter list is empty, or when the player size is EMBEDDED_WINDOWED.
 * initialize takes its services from the engine, hides the controls, then subscribes to
 * configuration, player-size and chapter events, which lead into updateControlsVisibility,
 * updateView, updateCurrentChapter or hideControls. A click is passed to the listener given
 * through setOnChaptersRequestListener. dispose clears the click listener, unsubscribes from
 * configuration and size events and drops the service references.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.content.res.Configuration
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout

import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.components.FontTextView
import com.renrovo.divaandroidlib.models.ChapterModel
import com.renrovo.divaandroidlib.services.ActivityService
import com.renrovo.divaandroidlib.services.AnalyticService
import com.renrovo.divaandroidlib.services.ChaptersService
import com.renrovo.divaandroidlib.services.StringResolverService
import com.renrovo.divaandroidlib.services.UIService
import com.renrovo.divaandroidlib.services.VocabularyService

class ChaptersOpenerView : UIView {
    var chaptersService: ChaptersService? = null
    var vocabularyService: VocabularyService? = null
    var activityService: ActivityService? = null
    var uiService: UIService? = null
    var analyticService: AnalyticService? = null
    var stringResolverService: StringResolverService? = null

    var orientation = Configuration.ORIENTATION_PORTRAIT
    var isTablet = false

    var chaptersButton: FontTextView? = null
    var chaptersOpenerWrapper: LinearLayout? = null

    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {}

    override fun inflateLayout(context: Context) {
        inflate(this.context, R.layout.diva_chapters_opener_view, this)
        chaptersButton = findViewById(R.id.chapters_button)
        chaptersOpenerWrapper = findViewById(R.id.chapters_opener_wrapper)
    }

    override fun initialize(divaEngine: DivaEngine) {
        chaptersService = divaEngine.chaptersService
        vocabularyService = divaEngine.vocabularyService
        activityService = divaEngine.activityService
        uiService = divaEngine.uiService
        stringResolverService = divaEngine.stringResolverService

        // With no current configuration the layout assumes portrait.
        orientation = activityService?.currentConfiguration?.orientation ?: Configuration.ORIENTATION_PORTRAIT
        isTablet = !Commons.Android.isSmartPhone(activityService?.activity)

        // Start hidden so nothing shows before a chapter is known; the next call reveals the
        // controls only if a current chapter already exists.
        hideControls()

        updateCurrentChapter(chaptersService?.currentChapter)

        activityService?.onConfigurationChanged?.subscribe(this){
            orientation = it.orientation
            updateControlsVisibility()
        }

        uiService?.playerSizeChange?.subscribe(this){ updateView() }

        chaptersButton?.setOnClickListener {
            onChaptersRequestListener?.onChaptersRequest()
        }

        // A null chapter sets the button text to null but leaves visibility unchanged, because
        // updateCurrentChapter ignores null.
        disposables += chaptersService?.currentChapterChange?.subscribe (this){
            chaptersButton?.text = it?.title
            updateCurrentChapter(it)
        }

        disposables += chaptersService?.allChaptersChange?.subscribe(this){
            when {
                // An empty list hides the button; otherwise the view refreshes from the current
                // chapter, which does nothing when that is null.
                it.chapters.size <= 0 -> hideControls()
                else -> updateCurrentChapter(chaptersService?.currentChapter)
            }
        }
    }

    override fun dispose() {
        super.dispose()

        chaptersButton?.setOnClickListener(null)
        chaptersButton = null

        activityService?.onConfigurationChanged?.unsubscribe(this)
        activityService = null

        uiService?.playerSizeChange?.unsubscribe(this)
        uiService = null

        chaptersService = null
        vocabularyService = null
        activityService = null
        analyticService = null
        stringResolverService = null

        super.dispose()
    }

    private fun textUpdate(chapter: ChapterModel) {
        chaptersButton?.text = chapter.title
    }

    private fun hideControls(){
        chaptersOpenerWrapper?.visibility = View.GONE
        chaptersButton?.visibility = View.GONE
    }

    private fun showControls(){
        when {
            // The views appear only when a current chapter exists, so callers can call this
            // without checking first.
            chaptersService?.currentChapter != null  -> {
                chaptersOpenerWrapper?.visibility  = View.VISIBLE
                chaptersButton?.visibility = View.VISIBLE
            }
        }
    }

    private fun setMarginTop(dp: Int) {
        // The cast throws unless this view's layout params are ConstraintLayout params.
        val params = this.layoutParams as ConstraintLayout.LayoutParams
        params.topMargin = Commons.Math.dpToPx(context, dp)
    }

    /**
     * Shows or hides by current chapter, then updateControlsVisibility may hide again for the
     * embedded windowed size; with no chapters service, as after dispose, nothing changes.
     */
    fun updateView() {
        when {
            chaptersService != null -> {
                when {
                    chaptersService?.currentChapter != null -> {
                        showControls()
                    }
                    else -> hideControls()
                }

                updateControlsVisibility()
            }
        }
    }

    private fun updateControlsVisibility() {
        // For example, a portrait phone gets 11sp text, 23dp height and 7dp top margin; a
        // landscape tablet gets 13sp, 40dp and 15dp; a landscape phone gets 11sp, 35dp and 15dp.
        // Any other orientation value keeps the earlier height and margin.
        if (uiService?.playerSize == PlayerSizes.EMBEDDED_WINDOWED) {
                hideControls()
        } else {
            showControls()

            chaptersButton?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)

            // This local value hides the isTablet field and is computed again on every call.
            val isTablet = !Commons.Android.isSmartPhone(activityService?.activity)
            when (orientation) {
                Configuration.ORIENTATION_PORTRAIT -> {
                    chaptersButton?.height = Commons.Math.dpToPx(context, 23)
                    setMarginTop(7)
                }
                Configuration.ORIENTATION_LANDSCAPE -> {
                    if (isTablet) {
                        chaptersButton?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                        chaptersButton?.height = Commons.Math.dpToPx(context, 40)
                    } else {
                        chaptersButton?.height = Commons.Math.dpToPx(context, 35)
                    }

                    setMarginTop(15)
                }
            }
        }
    }
    /**
     * A null chapter is ignored, so the text and visibility stay as they were.
     */
    private fun updateCurrentChapter(chapter: ChapterModel?) {
        when {
            chapter != null -> {
                textUpdate(chapter)
                updateView()
            }
        }
    }

    interface OnChaptersRequestListener {
        fun onChaptersRequest()
    }

    /**
     * While this is null, clicks on the button do nothing.
     */
    private var onChaptersRequestListener: OnChaptersRequestListener? = null

    fun setOnChaptersRequestListener(onChaptersRequestListener: OnChaptersRequestListener?){
        this.onChaptersRequestListener = onChaptersRequestListener
    }
}
