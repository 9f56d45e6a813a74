/*
 * Shows the end-of-video recommendation layer, which holds a header and two child views, one for
 * portrait and one for landscape. inflateLayout finds those children, and initialize stores the
 * engine services and subscribes to three events: configuration changes, the end of the tablet
 * overlay animation, and recommendation visibility changes. A visibility event of true runs show
 * after a 500 ms delay, and false cancels that pending show and calls hide. Both paths tell the
 * recommendation service the new state and log analytics.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.content.res.Configuration
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.services.ActivityService
import com.renrovo.divaandroidlib.services.RecommendationService
import com.renrovo.divaandroidlib.services.providers.MediaPlayerService
import com.renrovo.divaandroidlib.utils.DivaHandlers
import com.renrovo.divaandroidlib.utils.Views

class RecommendationLayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : UIView(context, attrs, defStyleAttr) {

    var portraitView: RecommendationPortraitView? = null
    var landscapeView: RecommendationLandscapeView? = null
    internal var recommendationService: RecommendationService? = null

    private var mediaPlayerService: MediaPlayerService? = null

    private var activityService: ActivityService? = null

    /**
     * Created in initialize. It holds the delayed show runnable so that a hide event or dispose
     * can cancel it with removeCallbacksAndMessages(null).
     */
    var mHandlers: Handler? = null

    private var headerView: HeaderTitleView? = null

    override fun inflateLayout(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.diva_recommendation_layer_view, this)
        headerView = findViewById(R.id.recommendation_header) as HeaderTitleView
        portraitView = findViewById(R.id.recommendation_portrait_view) as RecommendationPortraitView
        landscapeView = findViewById(R.id.recommendation_landscape_view) as RecommendationLandscapeView
    }

    override fun initialize(divaEngine: DivaEngine) {
        mHandlers = Handler()

        recommendationService = divaEngine.recommendationService
        mediaPlayerService = divaEngine.mediaPlayerService
        activityService = divaEngine.activityService


        // Reads the service's current configuration on every change, rather than using the event
        // value, and shows only the child that matches the orientation.
        disposables += divaEngine.activityService.onConfigurationChanged
                .subscribe(this) { evaluateOrientation(divaEngine.activityService.currentConfiguration) }

        // With the tablet overlay active, the header is hidden and the landscape list's top margin
        // drops to 20dp. Otherwise the header returns and the margin goes back to 50dp so the list
        // sits below it. The layout params are assigned back so that the new margin takes effect.
        disposables += divaEngine.uiService.tabletOverlayAnimationEnd.subscribe(this) {
            val tabletActive = divaEngine.uiService.tabletOverlayActive
            if (tabletActive) {
                Views.Animation.hide(headerView)
                val params = landscapeView?.recyclerView?.layoutParams as LinearLayout.LayoutParams
                params.topMargin = Commons.Math.dpToPxTruncated(context, 20)
                landscapeView?.recyclerView?.layoutParams = params
            } else {
                Views.Animation.show(headerView)
                val params = landscapeView?.recyclerView?.layoutParams as LinearLayout.LayoutParams
                params.topMargin = Commons.Math.dpToPxTruncated(context, 50)
                landscapeView?.recyclerView?.layoutParams = params
            }

        }

        disposables += divaEngine.recommendationService.visibilityChange.subscribe(this) {
            // A disabled service ignores both show and hide events, so the layer keeps its current
            // state.
            if (recommendationService?.isEnabled() == false) { return@subscribe }

            if (it) {
                // Video-end analytics are recorded before the layer appears, and the open event is
                // recorded after it.
                mHandlers?.postDelayed({
                    divaEngine.analyticService.trackVideoEnd(divaEngine.mediaPlayerAnalyticsService.collectData())
                    show()
                    divaEngine.analyticService.trackRecommendationOpen()
                }, 500)
            } else {
                // Clearing all pending callbacks stops a show queued less than 500 ms earlier from
                // reopening the layer after this hide.
                mHandlers?.removeCallbacksAndMessages(null)
                divaEngine.analyticService.trackRecommendationClose()
                hide()
            }

        }

        evaluateOrientation(divaEngine.activityService.currentConfiguration)

    }

    fun hide() {

        // The early return makes repeated hides do nothing, so setVisible(false) is not sent
        // again. show has no such guard.
        if (visibility == View.GONE)
            return

        recommendationService?.setVisible(false)

        visibility = View.GONE
    }

    fun show() {

        recommendationService?.setVisible(true)

        DivaHandlers.main.post {
            activityService?.playerWrapper?.controlsLayer?.hideWithoutAnimation()
        }

        visibility = View.VISIBLE

        // The list is only requested when no model has been loaded yet, so showing the layer again
        // reuses the earlier data.
        if (recommendationService?.videoListModel == null)
            recommendationService?.readRecommendationVideoList()

        // On TV the layer takes focus so that remote navigation starts inside it.
        if (Commons.Android.isTv(context))
            requestFocus()
    }

    private fun evaluateOrientation(config: Configuration?) {
        // A null configuration leaves both children as they were.
        if (config == null) return

        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscapeView?.visibility = View.VISIBLE
            portraitView?.visibility = View.GONE
            // The landscape list refresh is posted to the main handler, so it runs after the
            // current work instead of inside this call.
            DivaHandlers.main.post {
                landscapeView?.notifyDataChanged()
            }
        } else {
            landscapeView?.visibility = View.GONE
            portraitView?.visibility = View.VISIBLE
        }
    }

    /**
     * The pending delayed show is cancelled first so it cannot run after disposal. The service
     * reference is then cleared, which makes later service calls from show and hide do nothing.
     */
    override fun dispose() {
        mHandlers?.removeCallbacksAndMessages(null)
        visibility = View.GONE
        recommendationService?.setVisible(false)
        recommendationService = null
        super.dispose()
    }
}
