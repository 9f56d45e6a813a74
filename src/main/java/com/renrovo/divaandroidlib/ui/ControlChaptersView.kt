/*
 * Shows the engine's chapters as a horizontal overlay list, lets the user pick one, and closes the
 * overlay afterwards. inflateLayout looks up the child views and wires tap-to-close. initialize
 * then connects the engine services, so the recycler view must already exist at that point or the
 * adapter is never attached. The open state is kept in the shared uiService.chaptersIsOpen flag,
 * and showLayer and hideLayer change it together with visibility and analytics. Chapter events
 * re-read the list through updateData, and each view holder also refreshes itself when those
 * events fire.
 */
package com.renrovo.divaandroidlib.ui

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.view.GestureDetectorCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.models.ChapterModel
import com.renrovo.divaandroidlib.services.AnalyticService
import com.renrovo.divaandroidlib.services.ChaptersService
import com.renrovo.divaandroidlib.services.UIService
import com.renrovo.divaandroidlib.services.VocabularyService
import com.renrovo.divaandroidlib.services.providers.MediaPlayerService
import com.renrovo.divaandroidlib.utils.GestureDetectorListener

class ControlChaptersView : UIView {

    /**
     * Turns raw touches on chaptersWrapper into a single-tap callback that closes the overlay.
     */
    private var gestureDetectorCompat: GestureDetectorCompat? = null
    private var gradient: View? = null
    var titleText: TextView? = null
    private var loader: ProgressBar? = null
    var recycleView: RecyclerView? = null
    private var placeholderText: TextView? = null
    var chaptersWrapper: View? = null

    private var mAdapter: MyAdapter? = null
    private var mediaPlayerService: MediaPlayerService? = null
    private var vocabularyService: VocabularyService? = null
    private var chapterService: ChaptersService? = null
    private var uiService: UIService? = null
    private var analyticService: AnalyticService? = null
    private var divaEngine: DivaEngine? = null

    /**
     * A reference taken in updateData, which the adapter reads for its count and for binding;
     * while it is null the list shows no items.
     */
    private var chapters: List<ChapterModel>? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Re-reads the list from the engine, closes the overlay if the open browser now has no
     * chapters, then rebinds every row.
     */
    private fun updateData() {
        chapters = this.divaEngine?.chaptersService?.chapters
        // Comparing with false means a missing chapterService never closes the overlay.
        if (chapterService?.hasChapters == false) {
            if (uiService?.chaptersIsOpen == true) {
                hideLayer()
            }
        }
        mAdapter?.notifyDataSetChanged()
    }

    private fun updateTitle() {
        this.titleText?.text = vocabularyService?.getTranslation("diva_select_chapter")
    }

    override fun dispose() {
        this.mediaPlayerService = null
        this.mAdapter = null
        this.chaptersWrapper?.setOnClickListener(null)
        this.chaptersWrapper = null
        this.chapterService = null
        this.gestureDetectorCompat = null
        this.divaEngine = null
        // The listener is removed before the field is cleared on the next line, because it cannot
        // be reached once the reference is gone.
        this.vocabularyService?.dataLoaded()?.unsubscribe(this)
        this.vocabularyService = null
        this.analyticService = null
        this.uiService = null
        super.dispose()
    }

    fun hideLayer() {
        // Returns early only when the flag is known to be false, so without a uiService the view
        // is still hidden and the close is still tracked.
        if (uiService?.chaptersIsOpen == false) {
            return
        }

        uiService?.modalDismiss = true
        uiService?.chaptersIsOpen = false
        this.visibility = View.GONE

        this.analyticService?.trackChapterBrowserClosed()
    }

    override fun inflateLayout(context: Context) {
        (LayoutInflater.from(context)).inflate(R.layout.diva_control_chapters_view, this)

        this.chaptersWrapper = this.findViewById(R.id.chapters_wrapper)
        this.loader = findViewById(R.id.loader)
        this.titleText = this.findViewById(R.id.chapter_view_title)
        this.recycleView = this.findViewById(R.id.chapter_view_recycler)
        this.placeholderText = this.findViewById(R.id.empty_list_text)

        // The overlay starts hidden until showLayer is called.
        this.visibility = View.GONE

        val layoutManager = LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false)
        this.recycleView?.layoutManager = layoutManager

        this.gestureDetectorCompat = GestureDetectorCompat(context, object : GestureDetectorListener() {
            // Any single tap on the wrapper closes an open overlay. Returning false leaves the tap
            // unconsumed by the detector.
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                if (uiService?.chaptersIsOpen == true) {
                    hideLayer()
                }
                return false
            }
        })

        this.chaptersWrapper?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View?, event: MotionEvent?): Boolean {

                this@ControlChaptersView.gestureDetectorCompat?.onTouchEvent(event)
                // Every event goes to the detector first. The touch is consumed only while the
                // overlay is open; when it is closed, or there is no uiService, the touch is left
                // unhandled.
                return uiService?.chaptersIsOpen ?: false
            }
        })
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initialize(divaEngine: DivaEngine) {

        this.divaEngine = divaEngine
        this.uiService = divaEngine.uiService
        this.mediaPlayerService = divaEngine.mediaPlayerService
        this.chapterService = divaEngine.chaptersService
        this.vocabularyService = divaEngine.vocabularyService
        this.analyticService = divaEngine.analyticService

        // The title is set right away and again each time vocabulary data finishes loading, in
        // case translations arrive later.
        this.updateTitle()

        this.vocabularyService?.dataLoaded()?.subscribe(this, {
            this.updateTitle()
        })

        this.mAdapter = MyAdapter()
        this.recycleView?.adapter = mAdapter
        // The adapter is created and attached before updateData, so the first notifyDataSetChanged
        // reaches the list.
        this.updateData()

        this.disposables += divaEngine.chaptersService.allChaptersChange.subscribe(this, { updateData() })
        this.disposables += divaEngine.chaptersService.currentChapterChange.subscribe(this, { updateData() })
    }

    /**
     * Reports the shared open flag rather than this view's visibility, and returns false when
     * there is no uiService.
     */
    fun onScreen(): Boolean {
        return (this.uiService?.chaptersIsOpen ?: false)
    }

    fun showLayer() {
        if (uiService?.chaptersIsOpen == true) {
            return
        }

        uiService?.chaptersIsOpen = true
        this.visibility = View.VISIBLE

        // Scrolls to the index of the current chapter, so with chapters [A, B, C] and B current,
        // the list opens at position 1. The 0 fallback applies only when the service or the list
        // is null.
        val position = this.chapterService?.chapters?.indexOf(this.chapterService?.currentChapter) ?: 0
        this.recycleView?.scrollToPosition(position)

        this.analyticService?.trackChapterBrowserOpened()
    }

    private inner class MyAdapter : RecyclerView.Adapter<ViewHolder>() {

        override fun getItemCount(): Int {
            return chapters?.size ?: 0
        }

        /**
         * Binds one row and installs its click handler. A holder subscription can fire with a
         * position from a longer list, so the size check skips it. For example, after a list of 5
         * shrinks to 3, position 4 is ignored.
         */
        fun refresh(holder: ViewHolder, position: Int) {
            chapters?.let {
                if (it.size > position) {
                    val chapter = it[position]
                    holder.chapterElementView.setItem(chapter)
                    holder.chapterElementView.wrapper.setOnClickListener {
                        // selecting a chapter makes it the current one, seeks to it (the player
                        // wrapper follows the selection) and closes the browser
                        this@ControlChaptersView.chapterService?.currentChapter = chapter
                        this@ControlChaptersView.divaEngine?.uiService?.chapterSelected = chapter
                        this@ControlChaptersView.hideLayer()
                    }
                }
            }
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            this@MyAdapter.refresh(holder, position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            // The cast requires the root of diva_chapter_element to be a ChapterElementView; any
            // other root throws here.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.diva_chapter_element, parent, false) as ChapterElementView
            // Row components get the engine only if initialize has already run.
            this@ControlChaptersView.divaEngine?.let {
                view.initializeComponents(it)
            }
            val holder = ViewHolder(view)
            // Each holder subscribes once, when created, and each subscription refreshes the
            // holder at its current adapter position whenever chapters change.
            this@ControlChaptersView.disposables += this@ControlChaptersView.chapterService?.allChaptersChange?.subscribe(
                    this@MyAdapter,
                    {
                        // NO_POSITION means the holder is not currently bound to a row, so there
                        // is nothing to refresh.
                        if (holder.adapterPosition != RecyclerView.NO_POSITION) this@MyAdapter.refresh(holder, holder.adapterPosition)
                    })
            this@ControlChaptersView.disposables += this@ControlChaptersView.chapterService?.currentChapterChange?.subscribe(
                    this@MyAdapter,
                    {
                        if (holder.adapterPosition != RecyclerView.NO_POSITION) this@MyAdapter.refresh(holder, holder.adapterPosition)
                    })
            return holder
        }
    }

    /**
     * Holds the chapter row view so that refresh can reach its setItem and its wrapper.
     */
    class ViewHolder(var chapterElementView: ChapterElementView) : RecyclerView.ViewHolder(chapterElementView)
}
