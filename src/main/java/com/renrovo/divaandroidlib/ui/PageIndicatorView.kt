/*
 * Draws one dot per multicam pager page, colours the selected page's dot white, and wires each dot
 * to switch the selected page. inflateLayout must run before initialize, because initialize fills
 * the wrapper it looks up. Each click logs a navigation analytics event when a current
 * play-by-play item exists, then writes the dot's index to uiService.multicamPagerSelected.
 * dispose removes every dot's click listener before handing off to the base class.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.graphics.drawable.LayerDrawable
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlayPbpComUtils
import com.renrovo.divaandroidlib.services.UIService

class PageIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : UIView(context, attrs, defStyleAttr) {

    private lateinit var indicatorsWrapper: LinearLayout
    private lateinit var uiService: UIService

    override fun inflateLayout(context: Context) {
        inflate(this.context, R.layout.diva_page_indicator_view, this)
        indicatorsWrapper = this.findViewById(R.id.indicators_wrapper)
    }

    override fun initialize(divaEngine: DivaEngine) {
        this.uiService = divaEngine.uiService
        val analyticService = divaEngine.analyticService
        divaEngine.videoDataService
        val settingsService = divaEngine.settingsService
        val multicamService = divaEngine.multicamService

        val multicamPbpCurrent = divaEngine.multicamService.multicamPbpCurrent

        val selectedIndicatorIndex = this.uiService.multicamPagerSelected
        // This is the last dot index, not the count: a total of 3 gives the range 0..2 (three
        // dots), and a total of 0 gives 0..-1 (no dots).
        val totalIndicatorNumber = this.uiService.multicamPagerTotal - 1
        this.indicatorsWrapper.removeAllViews()

        // All old dots are removed first, so calling initialize again rebuilds the row instead of
        // adding to it.
        for (i in 0..totalIndicatorNumber) {
            val dot = View(this.context)
            val drawable =
                ContextCompat.getDrawable(context, R.drawable.diva_page_indicator)?.mutate() as LayerDrawable
            val params = LinearLayout.LayoutParams(drawable.intrinsicWidth, drawable.intrinsicHeight)
            indicatorsWrapper.addView(dot, params)

            // Only the selected dot's "shape" layer is recoloured; every other dot keeps the
            // colour the drawable resource defines.
            if (i == selectedIndicatorIndex) {
                Commons.Colors.setDrawableColor(
                    drawable.findDrawableByLayerId(R.id.shape),
                    ContextCompat.getColor(context, android.R.color.white)
                )
            }

            dot.background = drawable
            dot.setOnClickListener(object : View.OnClickListener {
                // Holds this dot's loop index, so the click acts on the page the dot stands for.
                var currentIndex = i
                override fun onClick(view: View) {
                    val videoData = multicamService.videoDatas[currentIndex]
                    // The analytics event is skipped when no current play-by-play item exists, but
                    // the page still changes below.
                    if (multicamPbpCurrent != null) {
                        analyticService.trackMulticamDotsNavigation(
                            multicamPbpCurrent.type,
                            if (multicamService.is360Enabled()) PlayByPlayPbpComUtils.isMulticam360(
                                multicamPbpCurrent,
                                settingsService.settingData?.video?.videoPlatformsPriority ?: emptyList()
                            ) else false,
                            videoData.videoId ?: ""
                        )
                    }
                    uiService.multicamPagerSelected = currentIndex
                }
            })
        }
    }

    override fun dispose() {
        // Clearing the listeners releases the closures, which hold references to the engine's
        // services.
        for (i in 0..indicatorsWrapper.childCount - 1) {
            indicatorsWrapper.getChildAt(i).setOnClickListener(null)
        }
        super.dispose()
    }
}
