/*
 * Shows video recommendations as a four-column grid whose first cell replays the current video and
 * whose later cells open the recommended videos. initialize keeps the engine's services and
 * subscribes to configuration, list and visibility events. Those events either rebuild the list
 * through drawView or rebind the existing cells. drawView assembles the models on the calling
 * thread and posts the adapter setup to the main handler. At bind time the adapter reads the
 * player view from activityService, so thumbnail heights follow the player's current width.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.content.res.Configuration
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.components.CachedImageView
import com.renrovo.divaandroidlib.components.FontTextView
import com.renrovo.divaandroidlib.models.MRSSModel
import com.renrovo.divaandroidlib.services.ActivityService
import com.renrovo.divaandroidlib.services.AnalyticService
import com.renrovo.divaandroidlib.services.RecommendationService
import com.renrovo.divaandroidlib.utils.DivaHandlers

class RecommendationLandscapeView(context: Context, attrs: AttributeSet?, defStyle: Int)
    : UIView(context, attrs, defStyle) {
    /**
     * Assigned only in initialize, so reading it before then throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var analyticsService: AnalyticService
    /**
     * Supplies the two-argument constructor used by XML inflation, passing 0 as defStyle.
     */
    @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
            : this(context, attrs, 0)

    var recyclerView: RecyclerView? = null
    var adapter: RecyclerAdapter? = null
    private var recommendationService: RecommendationService? = null
    private var activityService: ActivityService? = null

    class ViewHolder(var cellView: View) : RecyclerView.ViewHolder(cellView)

    /**
     * Inner, so binding can reach the outer view's activityService and resources.
     */
    inner class RecyclerAdapter(internal var items: List<MRSSModel>, var divaEngine: DivaEngine, private val context: Context) : RecyclerView.Adapter<ViewHolder>() {

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = items[position]

            // Recycled holders keep their last bitmap, so an empty or missing thumbnail is cleared
            // explicitly rather than skipped.
            if (item.videoThumbnail == null || item.videoThumbnail!!.isEmpty()) {
                holder.cellView.findViewById<CachedImageView>(R.id.recommendation_cell_thumbnail_image_view).setImageBitmap(null)
            } else {
                holder.cellView.findViewById<CachedImageView>(R.id.recommendation_cell_thumbnail_image_view).load(item.videoThumbnail)
            }
            holder.cellView.findViewById<FontTextView>(R.id.recommendation_cell_title_text_view).text = item.title

            // Sizing runs on every bind so heights follow the player width at that moment.
            thumbnailSizeSet(holder.cellView)

            watchAgainOrNextVisibility(item, holder.cellView, position)

            if (Commons.Android.isTv(context)) {
                // Set on each bind on TV only, replacing the cell's previous focus listener; focus
                // swaps the background between the focusable drawable and transparent.
                holder.cellView.setOnFocusChangeListener { view, b ->
                    if (b) {
                        view.setBackground(resources.getDrawable(R.drawable.diva_button_focusable))
                        view.requestFocus()
                    } else {
                        view.setBackground(resources.getDrawable(R.color.diva_transparent))
                        view.clearFocus()
                    }
                }
            }
        }

        private fun thumbnailSizeSet(cell: View) {
            val playerWrapperService = activityService?.playerWrapper
            val playerView = playerWrapperService?.playerView

            // With no player view the container keeps whatever height it already had, which for a
            // recycled cell is the last computed one.
            if (playerView != null) {
                // Height of a 16:9 thumbnail in one of the four grid columns
                val thumbnailHeight = (playerView.width / 4).div(16) * 9 - 4
                cell.findViewById<ConstraintLayout>(R.id.recommendation_cell_thumbnail_container).layoutParams.height = thumbnailHeight
            }
        }

        private fun watchAgainOrNextVisibility(item: MRSSModel, cell: View, position: Int) {
            // The first item is the watch-again entry
            if (position == 0) {
                cell.findViewById<ImageView>(R.id.recommendation_cell_play_video_image_view).visibility = View.GONE
                cell.findViewById<LinearLayout>(R.id.recommendation_cell_watch_again_container).visibility = View.VISIBLE
                // The label text comes from the vocabulary service under the
                // "diva_recommendation_watch_again" key.
                cell.findViewById<TextView>(R.id.recommendation_cell_watch_again_text_view).text = divaEngine.vocabularyService.getTranslation("diva_recommendation_watch_again")
                cell.setOnClickListener(WatchAgainClickListener(this))
            } else {
                cell.findViewById<ImageView>(R.id.recommendation_cell_play_video_image_view).visibility = View.VISIBLE
                cell.findViewById<LinearLayout>(R.id.recommendation_cell_watch_again_container).visibility = View.GONE
                cell.setOnClickListener(NextClickListener(this, item))
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // With a null parent, the cell's root layout attributes from XML are not applied.
            val cellView = inflater.inflate(R.layout.diva_recommendation_cell, null)

            return ViewHolder(cellView)
        }

        override fun getItemId(position: Int): Long {
            // Ids simply mirror positions, so they change whenever the list is rebuilt.
            return position.toLong()
        }

    }

    private fun drawView(divaEngine: DivaEngine) {
        // The watch-again model goes in first so it lands at position 0, which the adapter binds
        // as the replay cell; with no video list it is the only item.
        val models = ArrayList<MRSSModel>()
        models.add(divaEngine.recommendationService.getWatchAgain())
        divaEngine.recommendationService.videoListModel?.let { models.addAll(it) }

        // Posting makes adapter and layout-manager changes run on the main thread, whatever thread
        // the triggering event arrived on.
        DivaHandlers.main.post {
            adapter = RecyclerAdapter(models, divaEngine, context)

            recyclerView?.layoutManager = GridLayoutManager(context, 4)
            recyclerView?.adapter = adapter

            // Once the tablet overlay animation ends, the cells rebind, so thumbnail heights are
            // recomputed against the player's final width.
            disposables += divaEngine.uiService.tabletOverlayAnimationEnd.subscribe(this, { notifyDataChanged() })
        }
    }

    fun notifyDataChanged() {
        // Does nothing until drawView has created an adapter.
        adapter?.notifyDataSetChanged()
    }

    override fun dispose() {
        // References are cleared before the base cleanup; the adapter reads activityService
        // through a safe call, so a later bind only skips sizing.
        recommendationService = null
        activityService = null

        super.dispose()
    }

    override fun inflateLayout(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.diva_recommendation_landscape_view, this)
        recyclerView = findViewById(R.id.recommendation_landscape_grid_view)
    }

    override fun initialize(divaEngine: DivaEngine) {
        recommendationService = divaEngine.recommendationService
        activityService = divaEngine.activityService
        analyticsService = divaEngine.analyticService

        disposables += divaEngine.activityService.onConfigurationChanged.subscribe(this, {
            // Rebuilds only on a switch to landscape and only once a video list exists; portrait
            // changes are ignored.
            if (it.orientation == Configuration.ORIENTATION_LANDSCAPE && divaEngine.recommendationService.videoListModel != null)
                drawView(divaEngine)
        })

        disposables += divaEngine.recommendationService.videoListModelChange.subscribe(this, {
            // A new list is drawn only while this view is visible; a null list leaves the current
            // grid in place.
            if (it != null && getVisibility() == View.VISIBLE) {
                drawView(divaEngine)
            }
        })

        disposables += divaEngine.recommendationService.visibilityChange.subscribe(this, {
            // Becoming visible rebinds the existing cells without rebuilding the list; hiding does
            // nothing.
            if (it) {
                notifyDataChanged()
            }
        })
    }
}
